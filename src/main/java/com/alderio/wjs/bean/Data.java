/*
 * Plain data holder for one row of product market figures, all kept as text, plus one boolean
 * flag. Setters store values as given and getters return them unchanged, with null for anything
 * never set. toString gathers the String fields into one line for logging.
 */
package com.alderio.wjs.bean;

public class Data {
	
	/**
	 * Several fields start with a capital letter, so their setters assign without this; the
	 * lower-case parameter name is a distinct identifier and cannot shadow the field.
	 */
	private String row_num_ber; //行数
	private String ProductDataid; //产品ID
	private String Source; //场外市场
	private String Code;//代码
	private String FullName;//名称
	private String CurPrice;//当前价（元）
	private String CurrentGains;//当日涨幅
	private String TotalAmount;//参考市值
	private String CurMarketValue;//实时市值
	private String ListPrice;//建议出价
	private String TotalGains;//累计涨幅
	private String PublishDate;//挂牌日期
	private String TotalMoney; //成交额
	private String TotalNum;//成交量
	private String sumCurPrice;
	public String getRow_num_ber() {
		return row_num_ber;
	}
	public void setRow_num_ber(String row_num_ber) {
		this.row_num_ber = row_num_ber;
	}
	public String getProductDataid() {
		return ProductDataid;
	}
	public void setProductDataid(String productDataid) {
		ProductDataid = productDataid;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public String getCurPrice() {
		return CurPrice;
	}
	public void setCurPrice(String curPrice) {
		CurPrice = curPrice;
	}
	public String getCurrentGains() {
		return CurrentGains;
	}
	public void setCurrentGains(String currentGains) {
		CurrentGains = currentGains;
	}
	public String getTotalAmount() {
		return TotalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}
	public String getTotalMoney() {
		return TotalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}
	public String getSource() {
		return Source;
	}
	/**
	 * Unlike its neighbours this setter writes through this, which has the same effect because the
	 * parameter name differs in case from the field.
	 */
	public void setSource(String source) {
		this.Source = source;
	}
	public String getTotalNum() {
		return TotalNum;
	}
	public void setTotalNum(String totalNum) {
		TotalNum = totalNum;
	}
	
	public String getSumCurPrice() {
		return sumCurPrice;
	}
	public void setSumCurPrice(String sumCurPrice) {
		this.sumCurPrice = sumCurPrice;
	}
	public String getCurMarketValue() {
		return CurMarketValue;
	}
	public void setCurMarketValue(String curMarketValue) {
		CurMarketValue = curMarketValue;
	}
	public String getListPrice() {
		return ListPrice;
	}
	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}
	public String getTotalGains() {
		return TotalGains;
	}
	public void setTotalGains(String totalGains) {
		TotalGains = totalGains;
	}
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	/**
	 * An uninitialised boolean field, so it is false on every new instance.
	 */
	private boolean isVisible; //保存是否展开显示
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	/**
	 * Prints the String fields as name=value pairs in brackets under the label Market1, in an
	 * order that differs from declaration order, and leaves out the boolean flag. Null fields
	 * appear as null, so a row with only Code set to 600001 prints "Market1 [row_num_ber=null,
	 * ProductDataid=null, Code=600001, ...".
	 */
	@Override
	public String toString() {
		return "Market1 [row_num_ber=" + row_num_ber + ", ProductDataid=" + ProductDataid + ", Code=" + Code
				+ ", FullName=" + FullName + ", CurPrice=" + CurPrice + ", CurrentGains=" + CurrentGains
				+ ", TotalAmount=" + TotalAmount + ", TotalMoney=" + TotalMoney + ", Source=" + Source + ", TotalNum="
				+ TotalNum + ", sumCurPrice=" + sumCurPrice + ", CurMarketValue=" + CurMarketValue + ", ListPrice="
				+ ListPrice + ", TotalGains=" + TotalGains + ", PublishDate=" + PublishDate + "]";
	}
	
	

}
