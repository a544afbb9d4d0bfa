/*
 * Settings screen built on BaseFragment: initView inflates the layout and keeps the clear-cache
 * row, and setListener points that row at this fragment. onClick starts ClearCacheUtil for that
 * row and passes any other click, such as the menu button, to the base class.
 */
package com.alderio.wjs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.untils.ClearCacheUtil;

/**
 * 设置界面：标题栏和“清除缓存”一行
 */
public class SettingFragment extends BaseFragment {

	private TextView title;
	private View clear_cache;

	@Override
	protected View initView(LayoutInflater inflater) {
		// The root is stored in the inherited view field as well as returned.
		view = inflater.inflate(R.layout.fragment_setting, null);
		title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("设置");
		clear_cache = view.findViewById(R.id.clear_cache);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		clear_cache.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_cache) {
			// 清除缓存
			new ClearCacheUtil(getActivity()).showClearCache();
		} else {
			super.onClick(v);
		}
	}
}
