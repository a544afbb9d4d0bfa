/*
 * Gives DataFragment the notice screen's title, five tab names and a page for each position;
 * positions 1 to 4 map to their fragments, and 0 or any other value gets FragmentNZN.
 */
package com.alderio.wjs.fragment.notice;

import android.support.v4.app.Fragment;

import com.alderio.wjs.fragment.data.DataFragment;

/**
 * 公告信息：各交易所的公告标签页
 */
public class NoticeFragment extends DataFragment {
	public static String tabTitle[] = { "中南文交所", "南京文交所", "金马甲", "国际文交所", "深圳文交所" };

	@Override
	protected String getTitle() {
		return "公告信息";
	}

	@Override
	protected String[] getTabTitle() {
		return tabTitle;
	}

	@Override
	protected Fragment newPage(int position) {
		switch (position) {
		case 1:
			return new FragmentNNJ();
		case 2:
			return new FragmentNJMJ();
		case 3:
			return new FragmentNGJ();
		case 4:
			return new FragmentNSJ();
		default:
			return new FragmentNZN();
		}
	}
}
