package com.alderio.wjs.activity;

/**
 * 热门活动详情：在 WebView 中打开活动页面（extras: title, url）
 */
public class CampaignWebViewActivity extends WebViewActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}
}
