/*
 * Reuses NoticeAdapter's title and time binding with the zixun row layout, then fills in the
 * description.
 */
package com.alderio.wjs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.bean.Notice;

import java.util.List;

/**
 * 资讯列表：公告列表的行（标题和发布时间）另加摘要
 */
public class ZixunAdapter extends NoticeAdapter {

	public ZixunAdapter(Context context, List<Notice> arrays) {
		super(context, arrays);
	}

	@Override
	protected int rowLayout() {
		return R.layout.zixun_list_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates rowLayout(), so zixun_list_item must also contain notice_title and
		// notice_time; the description view is looked up again on every call.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(R.id.zixun_description)).setText(arrays.get(position).getDescription());
		return row;
	}
}
