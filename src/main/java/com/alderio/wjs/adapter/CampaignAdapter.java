package com.alderio.wjs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alderio.wjs.bean.Campaign;

import java.util.List;

// SKELETON: to be written
public class CampaignAdapter extends BaseAdapter {
	public List<Campaign> arrays;

	public CampaignAdapter(Context context, List<Campaign> arrays) {
		this.arrays = arrays;
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		return arrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}
}
