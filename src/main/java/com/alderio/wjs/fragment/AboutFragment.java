/*
 * Shows the about screen: initView inflates the layout, and intiview then wires the underlined
 * download text and the right-hand menu button to onClick. A tap on the text opens a web page in
 * another app, and a tap on the menu button runs a one-key share of that same page.
 */
package com.alderio.wjs.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.WJS.CultureWorld.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class AboutFragment extends BaseFragment {

	private int[] image = { R.drawable.erweima };
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private TextView title;
	private TextView down;
	private LinearLayout menu_rightr;

	@Override
	protected View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_about, null);
		intiview();
		return view;
	}

	private void intiview() {
		title = (TextView) view.findViewById(R.id.tv_title);
		down = (TextView) view.findViewById(R.id.down);
		down.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		menu_rightr = (LinearLayout) view.findViewById(R.id.menu_rightr);
		menu_rightr.setOnClickListener(this);
		// The right-hand menu button is made visible here, so the about screen offers sharing from
		// its title bar.
		menu_rightr.setVisibility(View.VISIBLE);
		down.setOnClickListener(this);

		title.setText("关于我们");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_rightr:
			share();
			break;
		case R.id.down:
			// ACTION_VIEW with an https Uri lets the system choose an app that can view the page,
			// so nothing is rendered inside this fragment.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://share.example/page.html?id=000000"));

			startActivity(intent);
			break;
		case R.id.menu_leftl:
			sm.toggle();

			break;
		default:
			break;
		}
	}

	private void share() {
		// The share SDK is set up again on every share tap, before OnekeyShare is built; show then
		// opens the platform picker on top of the hosting activity.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("https://share.example/page.html?id=000000");
		oks.setText(getString(R.string.biaoti));
		oks.setImageUrl("http://images.example/Map/erweima.png");
		oks.setUrl("https://share.example/page.html?id=000000");
		oks.setComment(getString(R.string.biaoti));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://images.example/Map/erweima.png");

		oks.show(getActivity());
	}

}
