/*
 * Holds one quote row as ten String values exposed only by getters. The short field names stay as
 * they are because each one must equal its key in the reply.
 */
package com.alderio.wjs.bean;

/**
 * 一条南方文交所行情（字段名与 refreshHQ 接口的 JSON 一致）
 */
public class MarketNF {

	private String c;
	private String fn;
	private String cp;
	private String cg;
	private String hp;
	private String lp;
	private String op;
	private String ybp;
	private String ta;
	private String tm;

	public String getC() {
		return c;
	}

	public String getFn() {
		return fn;
	}

	public String getCp() {
		return cp;
	}

	public String getCg() {
		return cg;
	}

	public String getHp() {
		return hp;
	}

	public String getLp() {
		return lp;
	}

	public String getOp() {
		return op;
	}

	public String getYbp() {
		return ybp;
	}

	public String getTa() {
		return ta;
	}

	public String getTm() {
		return tm;
	}
}
