/*
 * Plain data holder for one row of price figures: each value is a String kept exactly as set, with
 * no parsing or checks, and is reached through getter and setter pairs. Unset fields read back as
 * null and the boolean flag reads back as false.
 */
package com.alderio.wjs.bean;

public class Amount {
	
	private String rownumber; //总行数
	private String pk_id;
	private String fk_wjs;
	private String product_code;
	private String product_name;
	/**
	 * Prices and percentages are stored as text, so any arithmetic or sorting needs the caller to
	 * parse them first and to handle null or non-numeric strings.
	 */
	private String NewCurPrice ;//当前市值
	private String XiangChaPrice; //今日差价
	private String OldCurPrice; //昨日收盘
	private String ZhangFu; //涨幅（%）
	private String wjsName; //场外市场名称
	public String getRownumber() {
		return rownumber;
	}
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}
	public String getFk_wjs() {
		return fk_wjs;
	}
	public void setFk_wjs(String fk_wjs) {
		this.fk_wjs = fk_wjs;
	}
	public String getPk_id() {
		return pk_id;
	}
	public void setPk_id(String pk_id) {
		this.pk_id = pk_id;
	}
	public String getProduct_code() {
		return product_code;
	}
	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getWjsName() {
		return wjsName;
	}
	public void setWjsName(String wjsName) {
		this.wjsName = wjsName;
	}
	
	public String getNewCurPrice() {
		return NewCurPrice;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, and Java names
	 * are case sensitive, so the bare assignment writes the field without needing this.
	 */
	public void setNewCurPrice(String newCurPrice) {
		NewCurPrice = newCurPrice;
	}
	public String getOldCurPrice() {
		return OldCurPrice;
	}
	public void setOldCurPrice(String oldCurPrice) {
		OldCurPrice = oldCurPrice;
	}
	public String getXiangChaPrice() {
		return XiangChaPrice;
	}
	public void setXiangChaPrice(String xiangChaPrice) {
		XiangChaPrice = xiangChaPrice;
	}
	public String getZhangFu() {
		return ZhangFu;
	}
	public void setZhangFu(String zhangFu) {
		ZhangFu = zhangFu;
	}
	private boolean isVisible; //保存是否展开显示
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	

}
