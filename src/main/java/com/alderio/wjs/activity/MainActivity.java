/*
 * Hosts a SlidingMenu: its menu frame holds LeftMenuFragment and its content frame holds the
 * current page. Fragments reach the menu through getSlidingMenu, and switchContent replaces the
 * page.
 */
package com.alderio.wjs.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.fragment.LeftMenuFragment;
import com.alderio.wjs.fragment.zixun.ZixunFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The launcher screen: the sliding left menu beside the content, which starts on the news screen.
 */
public class MainActivity extends FragmentActivity {

	private SlidingMenu sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sm = (SlidingMenu) findViewById(R.id.sliding_menu);
		// Runs only on a fresh start; after re-creation the fragment manager restores the
		// fragments itself, and replacing here would swap them for new instances.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new LeftMenuFragment())
					.replace(R.id.content_frame, new ZixunFragment()).commit();
		}
	}

	public SlidingMenu getSlidingMenu() {
		return sm;
	}

	/**
	 * 切换内容页，并收起侧滑栏；旧页面放进返回栈的子页面一并清除
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		// commit is applied later, so the menu starts closing before the new page is attached.
		sm.showContent();
	}
}
