/*
 * Groups a list of MarketNF items with three extra String values; all four start as null, and
 * toString prints the list first, using ArrayList's own bracketed listing of its elements.
 */
package com.alderio.wjs.bean;

import java.util.ArrayList;

public class MarketNFList {
	
	private String sn; //查询码
	private String sm;//审美码
	private String t;
	private ArrayList<MarketNF> tables;

	public ArrayList<MarketNF> getTables() {
		return tables;
	}

	public void setTables(ArrayList<MarketNF> tables) {
		this.tables = tables;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSm() {
		return sm;
	}

	public void setSm(String sm) {
		this.sm = sm;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	/**
	 * A list that was never set prints as tables=null.
	 */
	@Override
	public String toString() {
		return "MarketNFList [tables=" + tables + ", sn=" + sn + ", sm=" + sm + ", t=" + t + "]";
	}
	
	
	
	

}
