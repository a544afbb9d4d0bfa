/*
 * Holds an item's id, title, summary and input time as Strings; the adapters show the title, the
 * time and the description.
 */
package com.alderio.wjs.bean;

/**
 * 一条资讯或公告（字段名与资讯接口的 JSON 一致）
 */
public class Notice {

	private String id;
	private String title;
	private String description;
	private String inputtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getInputtime() {
		return inputtime;
	}
}
