/*
 * Binds Notice beans to rows of title and input time. The two TextViews are found once per row and
 * kept in a ViewHolder stored as the row's tag. The row layout comes from rowLayout, which
 * ZixunAdapter overrides to add a summary field.
 */
package com.alderio.wjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.bean.Notice;

import java.util.List;

/**
 * 公告列表：每行标题和发布时间。arrays 就是页面传入的 list，页面往 arrays 里加数据
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so the page and subclasses use the same list that the adapter displays.
	 */
	public List<Notice> arrays = null;

	public NoticeAdapter(Context context, List<Notice> arrays) {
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
		// A new row is inflated and its views are found once; a recycled row gets its holder back
		// from the tag, which assumes every row passed back was built here.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					rowLayout(), null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.notice_title);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.notice_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(arrays.get(position).getTitle());
		viewHolder.time.setText(arrays.get(position).getInputtime());
		return convertView;
	}

	/** 行的布局，要有 notice_title 和 notice_time */
	protected int rowLayout() {
		return R.layout.notice_list_item;
	}

	/**
	 * This is an inner class, not a static one, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		TextView title;
		TextView time;
	}

}
