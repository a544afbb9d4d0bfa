/*
 * Gives DataFragment the news screen's title, three tab names and a page for each position; 1 and
 * 2 map to their fragments, and 0 or any other value gets FragmentZHQ.
 */
package com.alderio.wjs.fragment.zixun;

import android.support.v4.app.Fragment;

import com.alderio.wjs.fragment.data.DataFragment;

/**
 * 资讯信息：行情、新闻、动态三个标签页
 */
public class ZixunFragment extends DataFragment {
	public static String tabTitle[] = { "行情", "新闻", "动态" };

	@Override
	protected String getTitle() {
		return "资讯信息";
	}

	@Override
	protected String[] getTabTitle() {
		return tabTitle;
	}

	@Override
	protected Fragment newPage(int position) {
		switch (position) {
		case 1:
			return new FragmentZXW();
		case 2:
			return new FragmentZDT();
		default:
			return new FragmentZHQ();
		}
	}
}
