/*
 * Binds a list of Campaign beans to rows that show each activity's name. The adapter keeps the
 * caller's list by reference, so changes to that list appear once the list view redraws.
 */
package com.alderio.wjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.bean.Campaign;

import java.util.List;

/**
 * 热门活动列表：每行显示活动名称（arrays 即传入的那个列表）
 */
public class CampaignAdapter extends BaseAdapter {
	private Context context;
	public List<Campaign> arrays = null;

	public CampaignAdapter(Context context, List<Campaign> arrays) {
		this.context = context;
		this.arrays = arrays;
	}

	public int getCount() {
		return arrays.size();
	}

	public Object getItem(int position) {
		return arrays.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a new row is inflated, and with no parent the
		// root's layout params from the XML are dropped.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.campaign_list_item, null);
		}
		// The TextView is looked up on every call because this adapter keeps no holder.
		TextView name = (TextView) convertView.findViewById(R.id.campaign_name);
		name.setText(arrays.get(position).getActivity_name());
		return convertView;
	}
}
