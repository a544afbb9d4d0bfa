/*
 * Shows a video in the inherited WebView screen, taking its title from the "Title" extra and its
 * address from "ID".
 */
package com.alderio.wjs.activity;

/**
 * 视频播放：在 WebView 中打开视频地址（extras: Title, ID 为视频的地址）
 */
public class LiveWebViewActivity extends WebViewActivity {

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("Title");
	}

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("ID");
	}
}
