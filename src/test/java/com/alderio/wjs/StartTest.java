/*
 * Robolectric tests of MainActivity's start state and its sliding left menu. start builds the
 * activity and idles the main looper, and content reads the fragment in content_frame. Each test
 * checks which screen class a menu tab puts there and whether the menu is showing.
 */
package com.alderio.wjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.MainActivity;
import com.alderio.wjs.fragment.AboutFragment;
import com.alderio.wjs.fragment.CampaignFragment;
import com.alderio.wjs.fragment.SettingFragment;
import com.alderio.wjs.fragment.analyse.AnalyseFragment;
import com.alderio.wjs.fragment.data.DataFragment;
import com.alderio.wjs.fragment.market.MarketFragment;
import com.alderio.wjs.fragment.notice.NoticeFragment;
import com.alderio.wjs.fragment.video.VideoFragment;
import com.alderio.wjs.fragment.zixun.ZixunFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void startShowsTheNewsScreenWithTheMenuHidden() {
		MainActivity activity = start();
		assertEquals(ZixunFragment.class, content(activity).getClass());
		assertEquals("资讯信息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("市场行情", ((TextView) activity.findViewById(R.id.tab_market)).getText().toString());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void eachMenuTabPutsItsScreenInTheContent() {
		MainActivity activity = start();
		// tab_kaihu puts ZixunFragment in the content, as tab_zixun does.
		Object[][] tabs = { { R.id.tab_notice, NoticeFragment.class }, { R.id.tab_market, MarketFragment.class },
				{ R.id.tab_number, DataFragment.class }, { R.id.tab_analyse, AnalyseFragment.class },
				{ R.id.tab_campaign, CampaignFragment.class }, { R.id.tab_video, VideoFragment.class },
				{ R.id.tab_setting, SettingFragment.class }, { R.id.tab_about, AboutFragment.class },
				{ R.id.tab_kaihu, ZixunFragment.class }, { R.id.tab_zixun, ZixunFragment.class } };
		for (Object[] tab : tabs) {
			// Each round opens the menu first, because the tabs are inside it, and after the swap
			// the menu must be closed.
			activity.getSlidingMenu().toggle();
			activity.findViewById((Integer) tab[0]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(tab[1], content(activity).getClass());
			assertFalse(activity.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void titleBarMenuButtonTogglesTheMenu() {
		MainActivity activity = start();
		// menu_leftl is found in the content fragment's view, not in the menu.
		View menuButton = content(activity).getView().findViewById(R.id.menu_leftl);
		menuButton.performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// the menu pushes the content aside, so 菜单 stays in view and a touch on it closes the menu
		touch(activity.getWindow().getDecorView(), () -> menuButton, 0);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}
}
