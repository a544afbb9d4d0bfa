/*
 * Plain data holder for one product record with many text fields, such as identifiers, names,
 * dates, prices and volumes, plus a boolean flag. Every field is a String stored exactly as passed
 * to its setter; nothing is parsed, trimmed or checked, and unset fields stay null. Setters can be
 * called in any order because no field depends on another, and toString joins every String field
 * into one line for logging.
 */
package com.alderio.wjs.bean;

public class Analyse {
	
	/**
	 * Held as text like the rest, so a row count of 10 comes back as the string "10" and must be
	 * parsed before use in arithmetic.
	 */
	private String rownumber; //总行数
	private String pk_id;
	/**
	 * Kept as a string even when it holds a key, so matching records by it means comparing with
	 * equals, not ==.
	 */
	private String fk_wjs;
	private String product_code;
	private String product_name;
	/**
	 * Dates are stored as unparsed strings, so comparing two of them with compareTo orders them by
	 * characters, not by time, unless their format keeps each part in a fixed position.
	 */
	private String issue_time; //发行日期
	private String total_collection;//项目规模
	private String listing_price; //发行价格
	private String fk_dict_wjs_type; //业务类型
	private String product_name_shoupin; //简称
	private String product_name_quanpin;
	private String create_date;
	private String update_date;
	/**
	 * The price, gain and volume fields that follow are all text; a value such as "12.50" must be
	 * converted, for example with BigDecimal, before computing, and null or empty strings are left
	 * for the caller to handle.
	 */
	private String curMarketValue; //当前市值
	private String curPrice; //当前价格
	private String currentGains; //当日涨幅
	private String highPrice; //最高价
	private String lowPrice; //最低价
	private String openPrice; //今日开盘
	private String totalAmount; //现货
	private String totalMoney; //成交额
	private String wjsName; //场外市场名称
	private String yesterBalancePrice;
	private String wjs_code;
	private String market_price;//市场价格
	private String guided_price;//指导价
	private String commission;//委托费
	private String mediatype;//信息来源
	private String agentcode;//代码
	
	
	

	public String getRownumber() {
		return rownumber;
	}
	/**
	 * Each setter simply replaces the stored reference; setting a value twice keeps only the last
	 * one.
	 */
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}
	public String getPk_id() {
		return pk_id;
	}
	public void setPk_id(String pk_id) {
		this.pk_id = pk_id;
	}
	public String getFk_wjs() {
		return fk_wjs;
	}
	public void setFk_wjs(String fk_wjs) {
		this.fk_wjs = fk_wjs;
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
	public String getIssue_time() {
		return issue_time;
	}
	public void setIssue_time(String issue_time) {
		this.issue_time = issue_time;
	}
	public String getTotal_collection() {
		return total_collection;
	}
	public void setTotal_collection(String total_collection) {
		this.total_collection = total_collection;
	}
	public String getListing_price() {
		return listing_price;
	}
	public void setListing_price(String listing_price) {
		this.listing_price = listing_price;
	}
	public String getFk_dict_wjs_type() {
		return fk_dict_wjs_type;
	}
	public void setFk_dict_wjs_type(String fk_dict_wjs_type) {
		this.fk_dict_wjs_type = fk_dict_wjs_type;
	}
	public String getProduct_name_shoupin() {
		return product_name_shoupin;
	}
	public void setProduct_name_shoupin(String product_name_shoupin) {
		this.product_name_shoupin = product_name_shoupin;
	}
	public String getProduct_name_quanpin() {
		return product_name_quanpin;
	}
	public void setProduct_name_quanpin(String product_name_quanpin) {
		this.product_name_quanpin = product_name_quanpin;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getUpdate_date() {
		return update_date;
	}
	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}
	public String getCurMarketValue() {
		return curMarketValue;
	}
	public void setCurMarketValue(String curMarketValue) {
		this.curMarketValue = curMarketValue;
	}
	public String getCurPrice() {
		return curPrice;
	}
	public void setCurPrice(String curPrice) {
		this.curPrice = curPrice;
	}
	public String getCurrentGains() {
		return currentGains;
	}
	public void setCurrentGains(String currentGains) {
		this.currentGains = currentGains;
	}
	public String getHighPrice() {
		return highPrice;
	}
	public void setHighPrice(String highPrice) {
		this.highPrice = highPrice;
	}
	public String getLowPrice() {
		return lowPrice;
	}
	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}
	public String getOpenPrice() {
		return openPrice;
	}
	public void setOpenPrice(String openPrice) {
		this.openPrice = openPrice;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getWjsName() {
		return wjsName;
	}
	public void setWjsName(String wjsName) {
		this.wjsName = wjsName;
	}
	public String getYesterBalancePrice() {
		return yesterBalancePrice;
	}
	public void setYesterBalancePrice(String yesterBalancePrice) {
		this.yesterBalancePrice = yesterBalancePrice;
	}
	public String getWjs_code() {
		return wjs_code;
	}
	public void setWjs_code(String wjs_code) {
		this.wjs_code = wjs_code;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getGuided_price() {
		return guided_price;
	}
	public void setGuided_price(String guided_price) {
		this.guided_price = guided_price;
	}
	public String getCommission() {
		return commission;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public String getMediatype() {
		return mediatype;
	}
	public void setMediatype(String mediatype) {
		this.mediatype = mediatype;
	}
	public String getAgentcode() {
		return agentcode;
	}
	public void setAgentcode(String agentcode) {
		this.agentcode = agentcode;
	}
	/**
	 * Declared after the accessors but still an ordinary instance field, so it starts as false on
	 * each new object until setVisible is called.
	 */
	private boolean isVisible; //保存是否展开显示
	/**
	 * Under JavaBeans naming, isVisible and setVisible describe a boolean property called visible;
	 * the getter can share the field's name because Java keeps method and field names apart.
	 */
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	/**
	 * Lists every String field in declaration order as name=value pairs inside brackets; null
	 * fields print as the text null, and the boolean flag is left out. For example, an object with
	 * only pk_id set to 7 starts "Analyse [rownumber=null, pk_id=7, ...".
	 */
	@Override
	public String toString() {
		return "Analyse [rownumber=" + rownumber + ", pk_id=" + pk_id + ", fk_wjs=" + fk_wjs + ", product_code="
				+ product_code + ", product_name=" + product_name + ", issue_time=" + issue_time + ", total_collection="
				+ total_collection + ", listing_price=" + listing_price + ", fk_dict_wjs_type=" + fk_dict_wjs_type
				+ ", product_name_shoupin=" + product_name_shoupin + ", product_name_quanpin=" + product_name_quanpin
				+ ", create_date=" + create_date + ", update_date=" + update_date + ", curMarketValue=" + curMarketValue
				+ ", curPrice=" + curPrice + ", currentGains=" + currentGains + ", highPrice=" + highPrice
				+ ", lowPrice=" + lowPrice + ", openPrice=" + openPrice + ", totalAmount=" + totalAmount
				+ ", totalMoney=" + totalMoney + ", wjsName=" + wjsName + ", yesterBalancePrice=" + yesterBalancePrice
				+ ", wjs_code=" + wjs_code + ", market_price=" + market_price + ", guided_price=" + guided_price
				+ ", commission=" + commission + ", mediatype=" + mediatype + ", agentcode=" + agentcode + "]";
	}
	
	

}
