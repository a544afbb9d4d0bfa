/*
 * Base web screen: onCreate sets the title bar from getTitleText, wires the back row, and loads
 * getUrl into a WebView with JavaScript turned on. Subclasses override these two hooks to read
 * other extras.
 */
package com.alderio.wjs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.WJS.CultureWorld.R;

/**
 * 资讯、公告详情：标题栏和加载文章页面的 WebView（extras: title, id）
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.textView1)).setText(getTitleText());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView instead of
		// passing them to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getUrl());
	}

	protected String getTitleText() {
		return getIntent().getStringExtra("title");
	}

	protected String getUrl() {
		// The id is appended without encoding; a missing extra ends the address with the text
		// "null".
		return "http://api.notice-portal.example/index.php?m=api&c=index&a=news_show&id="
				+ getIntent().getStringExtra("id");
	}
}
