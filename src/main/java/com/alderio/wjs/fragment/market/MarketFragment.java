/*
 * Gives DataFragment the quote screen's title, four tab names and a page for each position;
 * newPage maps positions 1 to 3 to their fragments, and 0 or any other value gets FragmentMZN.
 */
package com.alderio.wjs.fragment.market;

import android.support.v4.app.Fragment;

import com.alderio.wjs.fragment.data.DataFragment;

/**
 * 市场行情：各交易所的行情标签页
 */
public class MarketFragment extends DataFragment {
	/**
	 * The order here must match the cases in newPage.
	 */
	public static String tabTitle[] = { "中南文交所", "南京文交所", "金马甲", "南方文交所" };

	@Override
	protected String getTitle() {
		return "市场行情";
	}

	@Override
	protected String[] getTabTitle() {
		return tabTitle;
	}

	@Override
	protected Fragment newPage(int position) {
		switch (position) {
		case 1:
			return new FragmentMNJ();
		case 2:
			return new FragmentMJMJ();
		case 3:
			return new FragmentMNF();
		default:
			return new FragmentMZN();
		}
	}
}
