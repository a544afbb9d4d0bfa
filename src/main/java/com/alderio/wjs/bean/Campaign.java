/*
 * Read-only holder for a campaign's name and page address; the class has no setters to change
 * them.
 */
package com.alderio.wjs.bean;

/**
 * 一个热门活动（字段名与活动接口的 JSON 一致）
 */
public class Campaign {

	private String activity_name;
	private String activity_url;

	public String getActivity_name() {
		return activity_name;
	}

	public String getActivity_url() {
		return activity_url;
	}
}
