/*
 * Holds one quote row as ten String values exposed only by getters. Prices and amounts stay text,
 * so a caller must parse them before doing any arithmetic.
 */
package com.alderio.wjs.bean;

/**
 * 一条行情（字段名与行情接口的 JSON 一致）
 */
public class Market {

	/**
	 * Renaming any field, even only its capitalisation, breaks its match with the JSON key.
	 */
	private String Code;
	private String Fullname;
	private String CurPrice;
	private String CurrentGains;
	private String HighPrice;
	private String LowPrice;
	private String OpenPrice;
	private String YesterBalancePrice;
	private String TotalAmount;
	private String TotalMoney;

	public String getCode() {
		return Code;
	}

	public String getFullname() {
		return Fullname;
	}

	public String getCurPrice() {
		return CurPrice;
	}

	public String getCurrentGains() {
		return CurrentGains;
	}

	public String getHighPrice() {
		return HighPrice;
	}

	public String getLowPrice() {
		return LowPrice;
	}

	public String getOpenPrice() {
		return OpenPrice;
	}

	public String getYesterBalancePrice() {
		return YesterBalancePrice;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public String getTotalMoney() {
		return TotalMoney;
	}
}
