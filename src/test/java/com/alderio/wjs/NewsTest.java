package com.alderio.wjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.MainActivity;
import com.alderio.wjs.activity.WebViewActivity;
import com.alderio.wjs.adapter.NoticeAdapter;
import com.alderio.wjs.adapter.ZixunAdapter;
import com.alderio.wjs.bean.Notice;
import com.alderio.wjs.fragment.BaseFragment;
import com.alderio.wjs.fragment.notice.FragmentNZN;
import com.alderio.wjs.fragment.zixun.FragmentZHQ;
import com.alderio.wjs.fragment.zixun.FragmentZXW;
import com.alderio.wjs.view.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
		ShadowLooper.idleMainLooper();
		Fragment page = content(activity).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + tab);
		assertEquals(type, page.getClass());
		return (PullDownListView) page.getView().findViewById(R.id.sreach_list);
	}

	private static List<Notice> rows(PullDownListView list) {
		Object adapter = ((HeaderViewListAdapter) list.mListView.getAdapter()).getWrappedAdapter();
		return adapter instanceof ZixunAdapter ? ((ZixunAdapter) adapter).arrays : ((NoticeAdapter) adapter).arrays;
	}

	private static View footer(PullDownListView list) {
		return list.getChildAt(1);
	}

	private static String tabs(MainActivity activity) {
		RadioGroup group = (RadioGroup) activity.findViewById(R.id.rg_nav_content);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			titles.append(((TextView) group.getChildAt(i)).getText()).append(' ');
		}
		return titles.toString().trim();
	}

	private static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Newest first, with no article twice. */
	private static void assertNewestFirst(List<Notice> rows) {
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows.size(); i++) {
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
		View row = zn.mListView.getAdapter().getView(1, null, zn.mListView);
		assertEquals("漆器藏品托管业务说明", ((TextView) row.findViewById(R.id.notice_title)).getText().toString());

		zn.mListView.performItemClick(row, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("公告信息", intent.getStringExtra("title"));
		assertEquals(rows(zn).get(0).getId(), intent.getStringExtra("id"));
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

		long t = SystemClock.uptimeMillis();
		ListView view = list.mListView;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 500, 0));
		idleUntil(() -> rows(list).size() == 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}

	@Test
	public void aRowOpensItsArticle() throws Exception {
		MainActivity activity = start();
		PullDownListView list = page(activity, 1, FragmentZXW.class);
		idleUntil(() -> rows(list).size() == 10);
		Notice second = rows(list).get(1);
		list.mListView.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("资讯信息", intent.getStringExtra("title"));
		assertEquals(second.getId(), intent.getStringExtra("id"));

		WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("资讯信息", ((TextView) article.findViewById(R.id.textView1)).getText().toString());
		String url = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl();
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("text/html; charset=utf-8", page.getContentType());
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(second.getTitle()));
		}
	}

	@Test
	public void aFailedRequestShowsTheNetworkError() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		MainActivity activity = start();
		idleUntil(() -> "加载失败请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(page(activity, 1, FragmentZXW.class)).size());
	}
}
