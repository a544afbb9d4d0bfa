/*
 * Binds Video beans to rows that show the study data's name and introduction. Both TextViews are
 * cached in a static ViewHolder stored as each row's tag, so a recycled row skips findViewById.
 */
package com.alderio.wjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.bean.Video;

import java.util.List;

/**
 * 视频列表：每行显示视频名称和简介（arrays 即传入的那个列表）
 */
public class VideoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is held by reference; the count and each row are read from it on every
	 * call.
	 */
	public List<Video> arrays = null;

	public VideoAdapter(Context context, List<Video> arrays) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is created only when a row is inflated; recycled rows recover it from their
		// tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.video_list_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.video_name);
			viewHolder.introduction = (TextView) convertView
					.findViewById(R.id.video_introduction);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null name or introduction shows as empty text.
		viewHolder.name.setText(arrays.get(position).getStudy_data_name());
		viewHolder.introduction.setText(arrays.get(position).getStudy_data_introduction());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView introduction;
	}
}
