/*
 * Holds a quote table: the list of rows plus summary strings for total volume, total money and
 * time, exposed only by getters.
 */
package com.alderio.wjs.bean;

import java.util.ArrayList;

/**
 * 行情表：合计成交量、合计金额、时间和各行
 */
public class MarketList {

	/**
	 * Unset fields read as null, so a caller should check the list before looping over it.
	 */
	private ArrayList<Market> tables;
	private String SumNum;
	private String SumMoney;
	private String Time;

	public ArrayList<Market> getTables() {
		return tables;
	}

	public String getSumNum() {
		return SumNum;
	}

	public String getSumMoney() {
		return SumMoney;
	}

	public String getTime() {
		return Time;
	}
}
