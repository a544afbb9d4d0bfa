/*
 * Robolectric tests of the quote screen (tab_market) and the data screen (tab_number), driven
 * through MainActivity's sliding menu. Each test picks a tab of the screen's RadioGroup and waits
 * until that ViewPager page's PullDownListView has rows. It then checks codes, sort headers,
 * colours, expanded rows or the intents a row starts. The helpers share the activity and screen
 * fields: open builds the activity, go switches screens on it, and show walks SOURCES by index.
 * Every list position is the row index plus one, because the list's first entry is the pull-down
 * header.
 */
package com.alderio.wjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.MainActivity;
import com.alderio.wjs.activity.MarketDetailActivity;
import com.alderio.wjs.fragment.BaseFragment;
import com.alderio.wjs.view.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarketTest extends AppTest {

	/**
	 * Set by open and reused by go and tapRow, so those two need open to have run earlier in the
	 * same test.
	 */
	private MainActivity activity;

	/**
	 * Opens a left-menu tab from the start and gives the screen it shows. The start's two news pages
	 * get their replies (or their error toasts) first, so that none arrives at a page already left.
	 */
	private BaseFragment open(int tab) {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		BaseFragment news = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// && binds tighter than ||, so this waits for either two toasts (both news requests
		// failed) or rows on both news pages 0 and 1.
		idleUntil(() -> ShadowToast.shownToastCount() == 2 || rows(news, 0) > 0 && rows(news, 1) > 0);
		return go(tab);
	}

	/** Opens another left-menu tab of the same activity and gives the screen it shows. */
	private BaseFragment go(int tab) {
		// The menu is opened first because the tab views sit in it; idling the main looper lets
		// the content fragment swap commit before findFragmentById reads it.
		activity.getSlidingMenu().toggle();
		activity.findViewById(tab).performClick();
		ShadowLooper.idleMainLooper();
		return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The tag is the "android:switcher:" + pager id + ":" + position form that
	 * FragmentPagerAdapter gives its pages, so this finds the page at that position, or null when
	 * the pager has not made it yet.
	 */
	private static View pageView(BaseFragment screen, int tab) {
		Fragment page = screen.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + tab);
		return page == null ? null : page.getView();
	}

	/**
	 * The list count includes the pull-down header, so the one is taken off: a page not made yet
	 * and a list holding only its header both give 0.
	 */
	private static int rows(BaseFragment screen, int tab) {
		View page = pageView(screen, tab);
		return page == null ? 0 : list(page).getCount() - 1;
	}

	/** Taps the screen's tab and gives that tab's page once its n rows have arrived. */
	private View page(BaseFragment screen, int tab, int n) {
		((RadioGroup) screen.getView().findViewById(R.id.rg_nav_content)).getChildAt(tab).performClick();
		// Waits for exactly n rows, not at least n, so the caller must know the reply's row count.
		idleUntil(() -> rows(screen, tab) == n);
		return pageView(screen, tab);
	}

	private static ListView list(View page) {
		// mListView is the ListView held inside PullDownListView; all row access goes through it.
		return ((PullDownListView) page.findViewById(R.id.sreach_list)).mListView;
	}

	/** Row i (from 0) as the list shows it, under the pull-down header. */
	private static View row(View page, int i) {
		// Builds a new view (no convertView) from the adapter's current data, so after each header
		// click it shows the current sort order.
		return list(page).getAdapter().getView(i + 1, null, list(page));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> codes(View page) {
		List<String> codes = new ArrayList<>();
		// Stops at getCount() - 1 so that the header entry is not read as a row.
		for (int i = 0; i < list(page).getCount() - 1; i++) {
			codes.add(text(row(page, i), R.id.code));
		}
		return codes;
	}

	private static String headers(View page) {
		// The active sort column carries an arrow after its label, e.g. "藏品编码 最新价格↑ 涨跌幅" after one
		// click on new_price.
		return text(page, R.id.cangpin_code) + " " + text(page, R.id.new_price) + " " + text(page, R.id.zhangdie_number);
	}

	private Intent tapRow(View page, int i) {
		// Both position and id are i + 1, for the header. getNextStartedActivity takes the intent
		// off the shadow's queue, so each call yields the next started one.
		list(page).performItemClick(row(page, i), i + 1, i + 1);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * QUOTES serves the first three quote tabs and DATA all three data tabs. TOTALS wraps
	 * comma-joined rows in its tables array, and QUOTE and PRODUCT fill Code and CurPrice. The two
	 * differ only in the key Fullname versus FullName.
	 */
	private static final String QUOTES = "/tradeweb/hq/getHqV_lbData.jsp", DATA = "/Handler/Information.ashx",
			TOTALS = "{\"SumNum\":\"0\",\"SumMoney\":\"0\",\"tables\":[%s]}",
			QUOTE = "{\"Code\":\"%s\",\"Fullname\":\"\",\"CurPrice\":\"%s\",\"CurrentGains\":\"0\"}",
			PRODUCT = "{\"Code\":\"%s\",\"FullName\":\"\",\"CurPrice\":\"%s\",\"CurrentGains\":\"0\"}";

	/** The tabs that fetch rows, the quote screen's 4 and then the data screen's 3: the path of each
	 * one's server, the form of its reply and of a row there (code, price). */
	private static final String[][] SOURCES = { { QUOTES, TOTALS, QUOTE }, { QUOTES, TOTALS, QUOTE },
			{ QUOTES, TOTALS, QUOTE },
			{ "/tradeweb/refreshHQ", "{\"sn\":\"0\",\"sm\":\"0\",\"tables\":[%s]}",
					"{\"c\":\"%s\",\"fn\":\"\",\"cp\":\"%s\",\"cg\":\"0\"}" },
			{ DATA, "[%s]", PRODUCT }, { DATA, "[%s]", PRODUCT }, { DATA, "[%s]", PRODUCT } };

	/**
	 * Null until show's first call opens the quote screen, then replaced by the data screen once
	 * show reaches index 4.
	 */
	private BaseFragment screen;

	/** Shows SOURCES' tab i once it has rows; the quote screen opens first, the data screen at tab 4. */
	private View show(int i) {
		// open runs only on the first call. Index 4 switches to the data screen, so indices 4 to 6
		// land there only if show reaches 4 in that test.
		if (screen == null) {
			screen = open(R.id.tab_market);
		}
		if (i == 4) {
			screen = go(R.id.tab_number);
		}
		// Maps a SOURCES index to the screen's RadioGroup child: 0 to 3 stay as they are, 4 to 6
		// become 0 to 2, e.g. show(5) taps data tab 1.
		int tab = i < 4 ? i : i - 4;
		((RadioGroup) screen.getView().findViewById(R.id.rg_nav_content)).getChildAt(tab).performClick();
		// Any row count suffices here, unlike page's exact n.
		idleUntil(() -> rows(screen, tab) > 0);
		return pageView(screen, tab);
	}

	/** SOURCES' tab i's reply with the rows given as code, price, code, price, ... */
	private static String table(int i, String... rows) {
		List<String> json = new ArrayList<>();
		// rows is read in pairs, so it must hold an even number of strings. Example: table(0,
		// "9001", "1.00") formats QUOTE with Code 9001 and CurPrice 1.00, then puts that one
		// object in TOTALS' tables array.
		for (int r = 0; r < rows.length; r += 2) {
			json.add(String.format(SOURCES[i][2], rows[r], rows[r + 1]));
		}
		return String.format(SOURCES[i][1], String.join(",", json));
	}

	/** Pulls the page's list down and waits until its pull header has closed again. */
	private static void pull(View page) {
		// The list's child 1 is its first row (child 0 is the header), and touch is given that row
		// as its target.
		touch(page.findViewById(R.id.sreach_list), () -> list(page).getChildAt(1), 400);
		idleUntil(() -> ((TextView) list(page).getChildAt(0)).getText().length() == 0);
	}

	private static int arrow(View row) {
		// getCreatedFromResId returns the drawable's resource id, so the result can be compared
		// with R.drawable.btn_browser and btn_browser2.
		return shadowOf(((ImageView) row.findViewById(R.id.img_img)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void quoteScreenShowsEachExchangesTableAndTotals() {
		BaseFragment screen = open(R.id.tab_market);
		assertEquals("市场行情", text(screen.getView(), R.id.tv_title));
		String[][] tabs = { // tab, totals, codes in the server's order, the time of the table
				{ "中南文交所", "1620.00万 3.52亿", "[100103, 100101, 100108, 100105, 100102]", "2016-03-18 15:00:00" },
				{ "南京文交所", "360.10万 0.73亿", "[200201, 200205, 200203, 200208]", "2016-03-18 15:00:05" },
				{ "金马甲", "360.10万 0.73亿", "[200201, 200205, 200203, 200208]", "2016-03-18 15:00:05" },
				{ "南方文交所", "66.00万 0.48亿", "[300301, 300306, 300302]", "2016-03-18 15:00:10" } };
		for (int tab = 0; tab < tabs.length; tab++) {
			// The expected count comes from the codes text: "[100103, 100101, 100108, 100105,
			// 100102]" splits on "," into 5.
			View page = page(screen, tab, tabs[tab][2].split(",").length);
			assertEquals(tabs[tab][0], ((TextView) ((RadioGroup) screen.getView().findViewById(R.id.rg_nav_content))
					.getChildAt(tab)).getText().toString());
			assertEquals(tabs[tab][1], text(page, R.id.chengjiaoliang) + " " + text(page, R.id.zongjine));
			assertEquals(tabs[tab][2], codes(page).toString());
			// Row 1 is the second row, which is why its code is codes(page).get(1).
			Intent intent = tapRow(page, 1);
			assertEquals(MarketDetailActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(codes(page).get(1), intent.getStringExtra("Code"));
			assertEquals(tabs[tab][3], intent.getStringExtra("PublishDate"));
		}
		// 涨红、跌绿、平灰
		View page = page(screen, 0, 5);
		// For rows 0, 1 and 2 of tab 0 in order, it pairs the colour resource behind zhangdie with
		// the literal text colour of chengjiao.
		int[][] colours = { { R.color.hongse, Color.rgb(255, 0, 0) }, { R.color.lvse, Color.rgb(12, 202, 34) },
				{ R.color.huise, Color.rgb(128, 128, 128) } };
		for (int i = 0; i < 3; i++) {
			View row = row(page, i);
			assertEquals(activity.getColor(colours[i][0]),
					((ColorDrawable) row.findViewById(R.id.zhangdie).getBackground()).getColor());
			assertEquals(colours[i][1], ((TextView) row.findViewById(R.id.chengjiao)).getCurrentTextColor());
		}
		assertEquals("生肖猴大版 12.60 5.00%", text(row(page, 0), R.id.zhishu) + " "
				+ text(row(page, 0), R.id.chengjiao) + " " + text(row(page, 0), R.id.zhangdie));
	}

	@Test
	public void headersSortFlipAndResetTheOthersAndPullingDownReloads() {
		View page = page(open(R.id.tab_market), 0, 5);
		page.findViewById(R.id.new_price).performClick();
		assertEquals("藏品编码 最新价格↑ 涨跌幅", headers(page));
		assertEquals(Arrays.asList("100105", "100101", "100102", "100103", "100108"), codes(page));
		page.findViewById(R.id.new_price).performClick();
		assertEquals("藏品编码 最新价格↓ 涨跌幅", headers(page));
		assertEquals(Arrays.asList("100108", "100103", "100102", "100101", "100105"), codes(page));
		page.findViewById(R.id.zhangdie_number).performClick();
		assertEquals("藏品编码 最新价格 涨跌幅↑", headers(page));
		assertEquals(Arrays.asList("100103", "100105", "100108", "100101", "100102"), codes(page));
		page.findViewById(R.id.zhangdie_number).performClick();
		assertEquals(Arrays.asList("100102", "100101", "100108", "100105", "100103"), codes(page));
		page.findViewById(R.id.cangpin_code).performClick();
		assertEquals("藏品编码↑ 最新价格 涨跌幅", headers(page));
		assertEquals(Arrays.asList("100108", "100105", "100103", "100102", "100101"), codes(page));
		page.findViewById(R.id.cangpin_code).performClick();
		assertEquals("藏品编码↓ 最新价格 涨跌幅", headers(page));
		assertEquals(Arrays.asList("100101", "100102", "100103", "100105", "100108"), codes(page));

		// The pull clears every arrow at once, before the reload arrives, and the reload brings
		// back the server order starting with 100103.
		touch(page.findViewById(R.id.sreach_list), () -> list(page).getChildAt(1), 400);
		assertEquals("藏品编码 最新价格 涨跌幅", headers(page));
		idleUntil(() -> codes(page).get(0).equals("100103"));
		assertEquals(Arrays.asList("100103", "100101", "100108", "100105", "100102"), codes(page));
	}

	@Test
	public void aRowOpensItsDetail() {
		View page = page(open(R.id.tab_market), 0, 5);
		// Row 3 in server order is 100105. Building MarketDetailActivity from the tapped intent
		// runs its full setup.
		MarketDetailActivity detail = Robolectric.buildActivity(MarketDetailActivity.class, tapRow(page, 3))
				.setup().get();
		assertEquals("行情详情", text(detail.getWindow().getDecorView(), R.id.textView1));
		int[] ids = { R.id.tv_publish_date, R.id.tv_full_name, R.id.tv_code, R.id.tv_cur_price, R.id.tv_current_gains,
				R.id.tv_high_price, R.id.tv_low_price, R.id.tv_open_price, R.id.tv_yester_balance_price,
				R.id.tv_total_amount, R.id.tv_total_money };
		List<String> shown = new ArrayList<>();
		for (int id : ids) {
			shown.add(text(detail.getWindow().getDecorView(), id));
		}
		// The eleven values follow the order of ids above.
		assertEquals(Arrays.asList("2016-03-18 15:00:00", "齐白石画册", "100105", "56.10", "2.00", "57.00", "55.20",
				"55.50", "55.00", "1200000", "67320000"), shown);
		detail.findViewById(R.id.back).performClick();
		// The back view finishes the detail activity.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void dataScreenRowsOpenTheirDetailAndSort() {
		BaseFragment screen = open(R.id.tab_number);
		assertEquals("交易数据", text(screen.getView(), R.id.tv_title));
		// The data screen's tab 0 holds four rows, and its include2 block is hidden.
		View page = page(screen, 0, 4);
		assertEquals(View.GONE, page.findViewById(R.id.include2).getVisibility());
		// 服务器按涨跌幅从高到低
		assertEquals(Arrays.asList("100103", "100105", "100108", "100101"), codes(page));
		View row = row(page, 3);
		assertEquals("长城纪念币 35.20 -2.22%", text(row, R.id.zhishu) + " " + text(row, R.id.chengjiao) + " "
				+ text(row, R.id.zhangdie));
		assertEquals(View.GONE, row.findViewById(R.id.include).getVisibility());
		assertEquals(R.drawable.btn_browser, arrow(row));
		// The click on ll_context shows the include block and swaps the arrow to btn_browser2 on
		// the same view that was clicked.
		row.findViewById(R.id.ll_context).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.include).getVisibility());
		assertEquals(R.drawable.btn_browser2, arrow(row));
		assertEquals("2400000 352000000 10.00 252% 2014-06-18", text(row, R.id.cangpin) + " " + text(row, R.id.shizhi)
				+ " " + text(row, R.id.shangshi) + " " + text(row, R.id.zhangfu) + " " + text(row, R.id.faxing));

		// 排序后展开的行仍显示展开，箭头也随之
		page.findViewById(R.id.new_price).performClick();
		// 100101 was row 3 before this sort and is row 1 after it. The freshly built view at row 1
		// is still expanded, so the expanded state follows the item and not its position.
		assertEquals(Arrays.asList("100105", "100101", "100103", "100108"), codes(page));
		row = row(page, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.include).getVisibility());
		assertEquals(R.drawable.btn_browser2, arrow(row));
		row.findViewById(R.id.ll_context).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.include).getVisibility());
		assertEquals(R.drawable.btn_browser, arrow(row));
		// a pull that starts on a row (the rows are clickable) reloads the rows in the server's order
		touch(page.findViewById(R.id.sreach_list), () -> list(page).getChildAt(2), 400);
		assertEquals("藏品编码 最新价格 涨跌幅", headers(page));
		idleUntil(() -> codes(page).get(0).equals("100103"));

		assertEquals(Arrays.asList("200201", "200203", "200205"), codes(page(screen, 1, 3)));
		assertEquals(Arrays.asList("400402", "400403", "400401"), codes(page(screen, 2, 3)));
	}

	@Test
	public void theTimerOfASortedTableFetchesNewRowsAndSortsThem() throws IOException {
		for (int i = 0; i < SOURCES.length; i++) {
			View page = show(i);
			page.findViewById(R.id.new_price).performClick();
			// The codes are built from the index, e.g. 9501, 9502 and 9503 for i = 5, so no tab's
			// wait can be met by an earlier tab's rows.
			String a = "9" + i + "01", b = "9" + i + "02", c = "9" + i + "03";
			answer(SOURCES[i][0], table(i, a, "1.00", b, "3.00", c, "2.00"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			idleUntil(() -> codes(page).equals(Arrays.asList(b, c, a)));
			assertEquals("藏品编码 最新价格↑ 涨跌幅", headers(page));
			// The check applies only when the next index has the same server path. (i + 1) % 4
			// turns the next SOURCES index into a screen tab, e.g. i = 4 gives data tab 1.
			if (i != 3 && i + 1 < SOURCES.length && SOURCES[i + 1][0].equals(SOURCES[i][0])) {
				// the next page, on the same path, gets this tick's rows too: before its own tick
				View next = pageView(screen, (i + 1) % 4);
				idleUntil(() -> codes(next).containsAll(Arrays.asList(a, b, c)));
			}
			pointAtServer();
		}
		// the neighbouring page's tick gets its reply in this test too
		idle(() -> false, 500);
	}

	@Test
	public void anEmptyReplyKeepsTheRowsAndTheirDetail() throws IOException {
		// For the listed tabs, an empty body from the pull must leave the codes unchanged. On
		// quote tabs (index below 4), tapping row 0 must still send that row's code.
		for (int i : new int[] { 1, 3, 4, 5, 6 }) {
			View page = show(i);
			List<String> shown = codes(page);
			answer(SOURCES[i][0], "");
			pull(page);
			assertEquals(shown, codes(page));
			if (i < 4) {
				assertEquals(shown.get(0), tapRow(page, 0).getStringExtra("Code"));
			}
			pointAtServer();
		}
	}

	@Test
	public void pullingTheDataDownStartsNoRequestQueue() {
		View page = show(4);
		// dispatchers() is read before and after two pulls on data tab 0, and the counts must be
		// equal.
		long dispatchers = dispatchers();
		pull(page);
		pull(page);
		assertEquals(dispatchers, dispatchers());
	}

	@Test
	public void leftScreensLeaveNoTimers() {
		for (int i = 0; i < SOURCES.length; i++) {
			show(i);
		}
		BaseFragment news = go(R.id.tab_zixun);
		idleUntil(() -> rows(news, 0) > 0 && rows(news, 1) > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void aFailedQuoteRequestClosesItsProgressDialog() throws IOException {
		// offline() runs before open, so open's wait ends on its two toasts. After that, the
		// latest dialog must stop showing and the toast must be the network error.
		offline();
		open(R.id.tab_market);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
