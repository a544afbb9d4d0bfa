/*
 * Robolectric tests of the news screen shown at start and the notice screen: Notice lists loaded
 * page by page, the footer's load-more, pull-down reload, error toasts and request dispatchers.
 * page taps a RadioGroup tab, finds the ViewPager page by its FragmentPagerAdapter tag and checks
 * the page's class. list walks LISTS and switches to the notice screen at index 3, so within a
 * test it must be called with indices rising from 0. rows reads the NoticeAdapter's arrays behind
 * the HeaderViewListAdapter, so its counts leave out header and footer.
 */
package com.alderio.wjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.MainActivity;
import com.alderio.wjs.activity.WebViewActivity;
import com.alderio.wjs.adapter.NoticeAdapter;
import com.alderio.wjs.bean.Notice;
import com.alderio.wjs.fragment.BaseFragment;
import com.alderio.wjs.fragment.notice.FragmentNGJ;
import com.alderio.wjs.fragment.notice.FragmentNJMJ;
import com.alderio.wjs.fragment.notice.FragmentNNJ;
import com.alderio.wjs.fragment.notice.FragmentNSJ;
import com.alderio.wjs.fragment.notice.FragmentNZN;
import com.alderio.wjs.fragment.zixun.FragmentZDT;
import com.alderio.wjs.fragment.zixun.FragmentZHQ;
import com.alderio.wjs.fragment.zixun.FragmentZXW;
import com.alderio.wjs.view.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsTest extends AppTest {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private BaseFragment content(MainActivity activity) {
		return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The list page of the given class inside the current screen, after choosing its tab. */
	private PullDownListView page(MainActivity activity, int tab, Class<?> type) {
		((RadioGroup) activity.findViewById(R.id.rg_nav_content)).getChildAt(tab).performClick();
		// Idling lets the pager make the chosen page before its fragment is looked up.
		ShadowLooper.idleMainLooper();
		Fragment page = content(activity).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + tab);
		assertEquals(type, page.getClass());
		return (PullDownListView) page.getView().findViewById(R.id.sreach_list);
	}

	/** The news screen's three lists, then the notice screen's five. */
	private static final List<Class<?>> LISTS = Arrays.asList(FragmentZHQ.class, FragmentZXW.class, FragmentZDT.class,
			FragmentNZN.class, FragmentNNJ.class, FragmentNJMJ.class, FragmentNGJ.class, FragmentNSJ.class);

	/** List i of LISTS, opening the notice screen from the menu on reaching its first. */
	private PullDownListView list(MainActivity activity, int i) {
		// Index 3 is the first notice list. From there the tab is i - 3, e.g. i = 5 gives notice
		// tab 2, FragmentNJMJ.
		if (i == 3) {
			activity.getSlidingMenu().toggle();
			activity.findViewById(R.id.tab_notice).performClick();
			ShadowLooper.idleMainLooper();
		}
		return page(activity, i < 3 ? i : i - 3, LISTS.get(i));
	}

	private static List<Notice> rows(PullDownListView list) {
		// getWrappedAdapter unwraps the header and footer wrapper. The count is then the adapter's
		// data list, not the number of list children.
		return ((NoticeAdapter) ((HeaderViewListAdapter) list.mListView.getAdapter()).getWrappedAdapter()).arrays;
	}

	private static View footer(PullDownListView list) {
		// The second child of the PullDownListView serves as the footer. The tests read its text
		// ("加载更多") and its visibility.
		return list.getChildAt(1);
	}

	private static String tabs(MainActivity activity) {
		RadioGroup group = (RadioGroup) activity.findViewById(R.id.rg_nav_content);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			titles.append(((TextView) group.getChildAt(i)).getText()).append(' ');
		}
		// trim removes the space appended after the last title.
		return titles.toString().trim();
	}

	private static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Newest first, with no article twice. */
	private static void assertNewestFirst(List<Notice> rows) {
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows.size(); i++) {
			// ids.add returns false on a repeated id. The inputtime strings are compared
			// lexically, so each must be no greater than the one before it.
			assertTrue(ids.add(rows.get(i).getId()));
			assertTrue(i == 0 || rows.get(i - 1).getInputtime().compareTo(rows.get(i).getInputtime()) >= 0);
		}
	}

	@Test
	public void newsAndNoticeScreensOpenFromTheMenuWithTheirTabs() {
		MainActivity activity = start();
		assertEquals("资讯信息", title(activity));
		assertEquals("行情 新闻 动态", tabs(activity));
		PullDownListView hq = page(activity, 0, FragmentZHQ.class);
		idleUntil(() -> rows(hq).size() == 3);

		activity.getSlidingMenu().toggle();
		activity.findViewById(R.id.tab_notice).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("公告信息", title(activity));
		assertEquals("中南文交所 南京文交所 金马甲 国际文交所 深圳文交所", tabs(activity));
		PullDownListView zn = page(activity, 0, FragmentNZN.class);
		idleUntil(() -> rows(zn).size() == 10);
		assertNewestFirst(rows(zn));
		// Adapter position 1 is the first row after the header. The click passes position 1 and id
		// 1, and the article URL ends with the id of rows(zn).get(0).
		View row = zn.mListView.getAdapter().getView(1, null, zn.mListView);
		assertEquals("漆器藏品托管业务说明", ((TextView) row.findViewById(R.id.notice_title)).getText().toString());

		zn.mListView.performItemClick(row, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("公告信息", ((TextView) article.findViewById(R.id.textView1)).getText().toString());
		assertEquals("http://api.notice-portal.example/index.php?m=api&c=index&a=news_show&id=" + rows(zn).get(0).getId(),
				shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aListLoadsMorePagesUntilTheEndAndPullingDownReloadsPageOne() {
		MainActivity activity = start();
		PullDownListView list = page(activity, 1, FragmentZXW.class);
		idleUntil(() -> rows(list).size() == 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		footer(list).performClick();
		idleUntil(() -> rows(list).size() == 13);
		assertNewestFirst(rows(list));
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		footer(list).performClick();
		idleUntil(() -> "没有更多！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, rows(list).size());
		assertEquals(View.GONE, footer(list).getVisibility());

		touch(list, () -> list.mListView.getChildAt(1), 400);
		idleUntil(() -> rows(list).size() == 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}

	@Test
	public void aFailedRequestShowsTheNetworkError() throws Exception {
		offline();
		MainActivity activity = start();
		idleUntil(() -> "加载失败请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed start, the second news list holds no rows.
		assertEquals(0, rows(page(activity, 1, FragmentZXW.class)).size());
	}

	/** Every list sends its requests through the app's one queue, so loading pages starts no threads. */
	@Test
	public void aListsRequestsStartNoThreads() {
		MainActivity activity = start();
		idleUntil(() -> rows(page(activity, 0, FragmentZHQ.class)).size() == 3);
		// The count is read once the first list has three rows. Each of the eight lists then loads
		// and does one load-more, whose end shows as the footer reading "加载更多" again, and the
		// count must not change.
		long threads = dispatchers();
		for (int i = 0; i < LISTS.size(); i++) {
			PullDownListView list = list(activity, i);
			idleUntil(() -> !rows(list).isEmpty());
			footer(list).performClick();
			idleUntil(() -> "加载更多".equals(((TextView) footer(list)).getText().toString()));
		}
		assertEquals(threads, dispatchers());
	}

	/** Every list, on a failed pull-down and load-more: the pull view ends both, and no page is skipped. */
	@Test
	public void aFailedRefreshOrLoadMoreEndsAndTheNextLoadMoreAsksForTheSamePage() throws Exception {
		MainActivity activity = start();
		// The full row count of each LISTS entry, in order. The first page holds min(10, total),
		// e.g. 10 of FragmentZXW's 13, and 3 of FragmentZHQ's 3.
		int[] totals = { 3, 13, 2, 11, 3, 2, 2, 2 };
		for (int i = 0; i < LISTS.size(); i++) {
			PullDownListView list = list(activity, i);
			int total = totals[i];
			idleUntil(() -> rows(list).size() == Math.min(10, total));
			offline();
			ShadowToast.reset();
			// A pull and then a load-more each run while offline, and each must show the
			// network-error toast. The footer must be back at "加载更多".
			touch(list, () -> list.mListView.getChildAt(1), 400);
			idleUntil(() -> "加载失败请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
			footer(list).performClick();
			idleUntil(() -> "加载失败请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("加载更多", ((TextView) footer(list)).getText().toString());

			// http.proxyPort, the JVM's HTTP proxy port property, now names the test server's
			// port, and then one load-more follows.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			footer(list).performClick();
			// Totals above 10 end on the row count, and totals of 10 or less end on the "没有更多！"
			// toast. Either way the count must equal total, e.g. 13 for FragmentZXW, with the
			// failed load-more having skipped no page.
			idleUntil(() -> rows(list).size() > 10 || "没有更多！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(total, rows(list).size());
			assertNewestFirst(rows(list));
		}
	}

	/** The toasts of a list's reply use the context it kept: its screen may be gone by then. */
	@Test
	public void aReplyAfterItsScreenIsLeftShowsItsToast() throws Exception {
		MainActivity activity = start();
		int[][] screens = { { R.id.tab_zixun, R.id.tab_notice }, { R.id.tab_notice, R.id.tab_zixun } };
		for (int[] screen : screens) {
			// The proxy port names a socket that accepts but never replies. One request of
			// screen[0] is held while the other screen is opened and toasts are cleared. The
			// failure toast must still appear after the sockets close.
			try (ServerSocket held = new ServerSocket(0)) {
				System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
				activity.getSlidingMenu().toggle();
				activity.findViewById(screen[0]).performClick();
				ShadowLooper.idleMainLooper();
				// accept gives up after 10 seconds with a SocketTimeoutException, which fails the
				// test.
				held.setSoTimeout(10000);
				// A request of the screen is held before the proxy is set back, whichever thread sends it.
				try (Socket request = held.accept()) {
					System.setProperty("http.proxyPort", String.valueOf(server.port()));
					activity.getSlidingMenu().toggle();
					activity.findViewById(screen[1]).performClick();
					ShadowLooper.idleMainLooper();
					ShadowToast.reset();
				}
			}
			idleUntil(() -> "加载失败请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
