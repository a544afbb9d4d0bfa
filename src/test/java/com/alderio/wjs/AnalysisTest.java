/*
 * Drives the analysis home and its five list screens under Robolectric, with replies from
 * StubServer reached through the JVM's HTTP proxy that AppTest sets. Each test opens a screen,
 * waits on the main looper until market_list has rows, then clicks headers, exchange tabs, the
 * search box or the date dialog and checks the rows the adapter draws. Several tests point the
 * proxy at a StubServer of their own, fed by reply, so that they can hold, fail or empty a reply.
 * That port stays in use until AppTest's @Before sets it again for the next test. expectCodes is
 * the usual way to wait for the reply to the last action.
 */
package com.alderio.wjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.MainActivity;
import com.alderio.wjs.activity.analyse.AmountAnalyseActivity;
import com.alderio.wjs.activity.analyse.CommissionActivity;
import com.alderio.wjs.activity.analyse.MarketAnalyseActivity;
import com.alderio.wjs.activity.analyse.PriceAnalyseActivity;
import com.alderio.wjs.activity.analyse.TimeAnalyseActivity;
import com.alderio.wjs.adapter.analyse.AnalyseCommissionAdapter;
import com.alderio.wjs.adapter.analyse.AnalyseTimeAdapter;
import com.alderio.wjs.constants.VolleyUtil;
import com.alderio.wjs.fragment.analyse.AnalyseFragment;
import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

/** The analysis home and its five screens against the stand-in's data/analysis.json. */
public class AnalysisTest extends AppTest {

	/**
	 * The looper is run until the list exists and its adapter has at least one row, so a screen
	 * whose first reply is empty makes idleUntil fail with "timed out".
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idleUntil(() -> list(activity) != null && list(activity).getAdapter().getCount() > 0);
		return activity;
	}

	/**
	 * Every analysis screen uses the same market_list id; before the layout holds it this returns
	 * null, which expectCodes checks for.
	 */
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.market_list);
	}

	/** Row i as the list's adapter draws it. */
	private static View row(Activity activity, int i) {
		// A null convertView makes the adapter inflate a new row on each call, so a row tested
		// here is a copy: clicking it changes only that copy, not the ListView's own rows.
		return list(activity).getAdapter().getView(i, null, list(activity));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Reads one TextView from every row in adapter order, e.g. product_code over three rows gives
	 * ["600103", "600102", "600101"], ready to compare with equals.
	 */
	private static List<String> column(Activity activity, int id) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list(activity).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(text(row(activity, i), id));
		}
		return texts;
	}

	/** Waits for the list's codes to become these (the reply to the last action). */
	private static void expectCodes(Activity activity, String... codes) {
		List<String> expected = Arrays.asList(codes);
		// One-element array so the lambda can keep the adapter it saw on the previous poll.
		ListAdapter[] seen = { null };
		idle(() -> {
			ListAdapter now = list(activity) == null ? null : list(activity).getAdapter();
			// On the first poll any non-null adapter counts as fresh, so rows that already match
			// pass at once; after that, a match counts only on a poll where the adapter object
			// differs from the previous one, as when a reply installs a new adapter.
			boolean fresh = now != seen[0];
			seen[0] = now;
			return fresh && column(activity, R.id.product_code).equals(expected);
		}, 10000);
		// idle only returns false on timeout, so asserting again puts the actual codes into the
		// failure message.
		assertEquals(expected, column(activity, R.id.product_code));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String label(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks daysFromToday in the date dialog that chose_time opens. */
	private static void pickDate(Activity activity, int daysFromToday) {
		// chose_time opens a DatePickerDialog, and the test calls its OnDateSetListener directly
		// instead of tapping the dialog.
		click(activity, R.id.chose_time);
		LocalDate day = LocalDate.now().plusDays(daysFromToday);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// onDateSet takes a zero-based month, hence getMonthValue() - 1; the view argument is
		// null, so the app's listener must not use it.
		shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(null, day.getYear(), day.getMonthValue() - 1,
				day.getDayOfMonth());
	}

	private static String day(int daysFromToday) {
		// LocalDate.toString gives yyyy-MM-dd, the form the chose_time label shows once a past day
		// is picked.
		return LocalDate.now().plusDays(daysFromToday).toString();
	}

	private static int background(Activity activity, int id) {
		// Throws ClassCastException if the view's background is not a ColorDrawable.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void homeButtonsOpenTheFiveScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tab_analyse is clicked only after the sliding menu has been toggled open.
		main.getSlidingMenu().toggle();
		click(main, R.id.tab_analyse);
		ShadowLooper.idleMainLooper();
		AnalyseFragment home = (AnalyseFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("数据分析", text(home.getView(), R.id.tv_title));
		Object[][] buttons = { { R.id.analyse_time, TimeAnalyseActivity.class },
				{ R.id.analyse_amount, AmountAnalyseActivity.class }, { R.id.analyse_market, MarketAnalyseActivity.class },
				{ R.id.analyse_price, PriceAnalyseActivity.class }, { R.id.analyse_commission, CommissionActivity.class } };
		// getNextStartedActivity pops the oldest unread intent, and each click starts one
		// activity, so the five checks read them in click order.
		for (Object[] button : buttons) {
			home.getView().findViewById((Integer) button[0]).performClick();
			assertEquals(((Class<?>) button[1]).getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void listingDatesListSearchSortAndOpenADetail() {
		TimeAnalyseActivity screen = open(TimeAnalyseActivity.class);
		assertEquals("上盘时间分析", label(screen, R.id.textView1));
		// 中南文交所's products, newest listing first
		expectCodes(screen, "600103", "600102", "600101");
		// The first row's listing date is shown as year/month/day with no zero padding, e.g.
		// 2024/3/7, and is three days before today.
		LocalDate listed = LocalDate.now().minusDays(3);
		View first = row(screen, 0);
		assertEquals(listed.getYear() + "/" + listed.getMonthValue() + "/" + listed.getDayOfMonth(),
				text(first, R.id.product_value));
		assertEquals("6.20", text(first, R.id.product_price));

		// include is the row's detail panel; each click on the row toggles it between VISIBLE and
		// GONE.
		View include = first.findViewById(R.id.include);
		first.performClick();
		assertEquals(View.VISIBLE, include.getVisibility());
		assertEquals("中南文交所", text(first, R.id.wjs_name));
		assertEquals("市值：", text(first, R.id.issue_time_01));
		assertEquals("124000.00", text(first, R.id.issue_time));
		assertEquals("100000.00", text(first, R.id.total_collection));
		// Three detail fields joined with spaces so that one assert checks them all.
		assertEquals("5.00 0.30% ZN103", text(first, R.id.listing_price) + " " + text(first, R.id.commission) + " "
				+ text(first, R.id.agentcode));
		first.performClick();
		assertEquals(View.GONE, include.getVisibility());

		// prices compare as numbers: 4.40 < 6.20 < 10.60
		click(screen, R.id.tv3);
		assertEquals("最新价↑", label(screen, R.id.tv3));
		expectCodes(screen, "600101", "600103", "600102");
		// A second click on the same header reverses the order, and the other header tv1 keeps its
		// unsorted label.
		click(screen, R.id.tv3);
		assertEquals("最新价↓", label(screen, R.id.tv3));
		assertEquals("名称↑↓", label(screen, R.id.tv1));
		expectCodes(screen, "600102", "600103", "600101");
		((EditText) screen.findViewById(R.id.etSearch)).setText("瓷");
		expectCodes(screen, "600101");
		// The clear-text icon shows once the search box is not empty.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ivDeleteText).getVisibility());

		// each exchange's tab asks for that exchange's products
		click(screen, R.id.time_nj);
		expectCodes(screen, "700202", "700203", "700201");
	}

	@Test
	public void listingDatesLimitedByWeekMonthOrAPastDate() {
		TimeAnalyseActivity screen = open(TimeAnalyseActivity.class);
		// week keeps products listed within the last week, month those within the last month.
		click(screen, R.id.week);
		expectCodes(screen, "600103");
		click(screen, R.id.month); // sent unpadded, yyyy-M-d
		expectCodes(screen, "600103", "600102");

		// A day after today is refused with a toast, and the label keeps its unpicked text.
		pickDate(screen, 1);
		assertEquals("不能选择大于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals("请选择时间", label(screen, R.id.chose_time));
		// A past day is shown in ISO form and limits the list to products listed since then.
		pickDate(screen, -15);
		assertEquals(day(-15), label(screen, R.id.chose_time));
		expectCodes(screen, "600103");
	}

	@Test
	public void riseSinceTheBaseDateKeptWhileSearching() {
		AmountAnalyseActivity screen = open(AmountAnalyseActivity.class);
		// The base date starts one day back; product_value is the rise in percent from that day's
		// close.
		assertEquals("一天前", label(screen, R.id.week));
		// since yesterday's close, the biggest rise first
		expectCodes(screen, "600103", "600101", "600102");
		assertEquals("10.71%", text(row(screen, 0), R.id.product_value));
		assertEquals("6.20", text(row(screen, 0), R.id.product_price));

		click(screen, R.id.month); // 一周前: 600103, with no close by then, is left out
		expectCodes(screen, "600101", "600102");
		assertEquals(Arrays.asList("7.32%", "-7.83%"), column(screen, R.id.product_value));

		// Ascending by rise, so -7.83% sorts before 7.32%.
		click(screen, R.id.tv2);
		assertEquals("涨幅比较↑", label(screen, R.id.tv2));
		expectCodes(screen, "600102", "600101");
		View first = row(screen, 0);
		first.performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.include).getVisibility());
		// The detail shows the change and the base price: -0.90 against 11.50 is the -7.83% in the
		// row.
		assertEquals("-0.90 11.50 中南文交所", text(first, R.id.taday_nprice) + " " + text(first, R.id.old_nprice) + " "
				+ text(first, R.id.wjs_name));

		((EditText) screen.findViewById(R.id.etSearch)).setText("紫砂");
		expectCodes(screen, "600102");
		assertEquals("-7.83%", text(row(screen, 0), R.id.product_value));
	}

	@Test
	public void lockUpTimesSortedAndLimitedByAPickedDate() {
		CommissionActivity screen = open(CommissionActivity.class);
		assertEquals("锁仓分析", label(screen, R.id.textView1));
		assertEquals(3, list(screen).getAdapter().getCount()); // the products with a lock-up
		click(screen, R.id.tv3);
		assertEquals("解锁时间↑", label(screen, R.id.tv3));
		expectCodes(screen, "600101", "600102", "600103");
		// The first row's two date fields, both in ISO form: 400 days back and 35 days back.
		assertEquals(day(-400) + " " + day(-35),
				text(row(screen, 0), R.id.product_value) + " " + text(row(screen, 0), R.id.product_price));

		// Picking a day ten days back leaves only the product whose date falls after it.
		pickDate(screen, -10);
		expectCodes(screen, "600103");
	}

	@Test
	public void marketValuesSortedByTheirHeaderAndBackCloses() {
		MarketAnalyseActivity screen = open(MarketAnalyseActivity.class);
		// This screen hides the top_time bar.
		assertEquals(View.GONE, screen.findViewById(R.id.top_time).getVisibility());
		expectCodes(screen, "600102", "600101", "600103");
		// Market values descending, formatted with two decimals.
		assertEquals(Arrays.asList("530000.00", "440000.00", "124000.00"), column(screen, R.id.product_value));
		click(screen, R.id.tv2);
		assertEquals("市值↑", label(screen, R.id.tv2));
		expectCodes(screen, "600103", "600101", "600102");
		click(screen, R.id.back);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exchangeTabsAskForTheirExchange() {
		PriceAnalyseActivity screen = open(PriceAnalyseActivity.class);
		// The selected tab's background is the hongse colour, the others gray.
		int red = screen.getResources().getColor(R.color.hongse);
		int gray = screen.getResources().getColor(R.color.gray);
		assertEquals(red, background(screen, R.id.time_zn));
		// 市价 as numbers: 12.00 > 6.50 > 5.10
		expectCodes(screen, "600102", "600103", "600101");
		assertEquals("12.00", text(row(screen, 0), R.id.product_value));

		click(screen, R.id.time_nf); // the exchange's GUID
		// Running the looper lets the click's request go out before expectCodes polls.
		ShadowLooper.idleMainLooper();
		expectCodes(screen, "800301", "800302");
		assertEquals("南方文交所", text(row(screen, 0), R.id.wjs_name));
		assertEquals(red, background(screen, R.id.time_nf));
		assertEquals(gray, background(screen, R.id.time_zn));
		click(screen, R.id.time_nj);
		ShadowLooper.idleMainLooper();
		expectCodes(screen, "700201", "700203", "700202");
		assertEquals(gray, background(screen, R.id.time_nf));

		// Back sent as a key press finishes the screen, like the back button.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theLoadingDialogClosesOnAFailedOrEmptyReply() throws IOException {
		// a server-side error, no rows, and no server at all
		String[] replies = { StubServer.envelope("1", "查询失败", null), reply(), null };
		for (String reply : replies) {
			if (reply != null) {
				// From here on the proxy points at a server that answers this path with only this
				// reply.
				answer("/api/Wjs_AllProductInfo.ashx", reply);
			} else {
				offline();
			}
			for (Class<? extends Activity> screen : Arrays.asList(TimeAnalyseActivity.class, AmountAnalyseActivity.class,
					CommissionActivity.class, MarketAnalyseActivity.class, PriceAnalyseActivity.class)) {
				Activity activity = Robolectric.buildActivity(screen).setup().get();
				for (int tab : new int[] { R.id.time_zn, R.id.time_nj, R.id.time_nf, R.id.time_jmj }) {
					// Cleared so the toast check below sees only the toast from this click.
					ShadowToast.reset();
					click(activity, tab);
					ShadowLooper.idleMainLooper();
					// The latest dialog after the click is taken as the loading dialog.
					Dialog loading = ShadowDialog.getLatestDialog();
					// The message names screen, tab and reply so that a failure shows which case
					// hung.
					assertTrue(screen.getSimpleName() + " " + tab + " " + reply, idle(() -> !loading.isShowing(), 10000));
					// Reference comparison picks the error envelope; the empty and offline cases
					// only need the dialog to close.
					if (reply == replies[0]) { // and the server's failure is told
						assertEquals(screen.getSimpleName() + " " + tab, "加载失败", ShadowToast.getTextOfLatestToast());
					}
				}
			}
		}
	}

	@Test
	public void aSearchEndsOnTheLastTermTypedWhenAnEarlierReplyComesLater() throws IOException {
		// A new latch is set for each tab so that each search's "60" request waits on its own
		// gate.
		AtomicReference<CountDownLatch> gate = new AtomicReference<>();
		StubServer held = new StubServer(0);
		// A request for the term "60" waits on the gate for up to ten seconds and, if the gate
		// stays shut, ends with nothing written; any other term is answered at once.
		held.route("/api/Wjs_AllProductInfo.ashx", (exchange, body) -> {
			String term = StubServer.param(StubServer.params(body), "productCodeOrName");
			try {
				if (term.equals("60") && !gate.get().await(10, TimeUnit.SECONDS)) { // held until the gate opens
					return;
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// Every field of the single row equals the term, so product_code echoes what was
			// searched; the empty term gives "600100".
			StubServer.json(exchange, reply(term.isEmpty() ? "600100" : term));
		});
		System.setProperty("http.proxyPort", String.valueOf(held.start().port()));
		for (Class<? extends Activity> screen : Arrays.asList(TimeAnalyseActivity.class, AmountAnalyseActivity.class,
				CommissionActivity.class, MarketAnalyseActivity.class, PriceAnalyseActivity.class)) {
			Activity activity = open(screen);
			for (int tab : new int[] { R.id.time_zn, R.id.time_nj, R.id.time_nf, R.id.time_jmj }) {
				// time_zn is the tab a screen opens on, so it needs no click.
				if (tab != R.id.time_zn) {
					click(activity, tab);
					ShadowLooper.idleMainLooper();
				}
				expectCodes(activity, "600100");
				gate.set(new CountDownLatch(1));
				EditText search = (EditText) activity.findViewById(R.id.etSearch);
				// "60" is sent first but its reply is held, so the reply for "601" arrives first.
				search.setText("60");
				search.setText("601");
				expectCodes(activity, "601");
				boolean[] done = { false };
				// Marks done when any request of the app's queue finishes, here the held "60" one.
				RequestQueue.RequestFinishedListener<Object> answered = request -> done[0] = true;
				VolleyUtil.queue(activity).addRequestFinishedListener(answered);
				gate.get().countDown(); // now the reply for "60" comes
				idleUntil(() -> done[0]);
				VolleyUtil.queue(activity).removeRequestFinishedListener(answered);
				// The late "60" reply must not replace the rows for "601", the last term typed.
				assertEquals(Arrays.asList("601"), column(activity, R.id.product_code));
			}
		}
	}

	@Test
	public void lockUpWeekAndMonthReplaceAPickedDate() {
		int[] tabs = { R.id.time_zn, R.id.time_nj, R.id.time_nf, R.id.time_jmj };
		// locked in the last week, and in the last month
		String[][] week = { { "600103" }, { "700202" }, {}, { "900402" } };
		String[][] month = { { "600102", "600103" }, { "700202" }, {}, { "900402" } };
		CommissionActivity screen = open(CommissionActivity.class);
		for (int i = 0; i < tabs.length; i++) {
			click(screen, tabs[i]);
			ShadowLooper.idleMainLooper();
			Dialog loading = ShadowDialog.getLatestDialog();
			idleUntil(() -> !loading.isShowing());
			// Yesterday as the picked date leaves no rows; expectCodes with no codes waits for an
			// empty list.
			pickDate(screen, -1);
			expectCodes(screen);
			click(screen, R.id.week);
			// week drops the picked date, and the label goes back to its unpicked text.
			assertEquals("选择时间", label(screen, R.id.chose_time));
			expectCodes(screen, week[i]);
			pickDate(screen, -1);
			expectCodes(screen);
			click(screen, R.id.month);
			expectCodes(screen, month[i]);
		}
	}

	@Test
	public void aRecycledRowShowsTheFieldsOfItsNewProduct() throws IOException {
		answer("/api/Wjs_AllProductInfo.ashx", reply("", "600101")); // the first row's fields are all empty
		TimeAnalyseActivity time = open(TimeAnalyseActivity.class);
		// The time adapter, a commission adapter built on the time adapter's arrays, and the
		// market and price adapters, all holding the two rows.
		ListAdapter[] adapters = { list(time).getAdapter(),
				new AnalyseCommissionAdapter(time, ((AnalyseTimeAdapter) list(time).getAdapter()).arrays),
				list(open(MarketAnalyseActivity.class)).getAdapter(), list(open(PriceAnalyseActivity.class)).getAdapter() };
		for (ListAdapter adapter : adapters) {
			// Row 0's view, bound to empty fields that hide their layouts, is passed back as
			// convertView for row 1, whose fields must show again.
			View recycled = adapter.getView(1, adapter.getView(0, null, list(time)), list(time));
			for (int id : new int[] { R.id.product_name, R.id.product_code, R.id.product_value, R.id.product_price,
					R.id.layout_wjs_name, R.id.layout_issue_time, R.id.layout_total_collection, R.id.layout_listing_price,
					R.id.layout_commission, R.id.layout_agentcode }) {
				assertEquals(View.VISIBLE, recycled.findViewById(id).getVisibility());
			}
			assertEquals("600101", text(recycled, R.id.product_code));
		}
	}

	@Test
	public void theLoadingDialogGoesWithAPageLeftBeforeItsFirstReply() throws IOException {
		// true holds requests whose wjsCode equals the zn code, false holds all other requests.
		AtomicBoolean holdZn = new AtomicBoolean();
		AtomicReference<CountDownLatch> gate = new AtomicReference<>();
		StubServer held = new StubServer(0);
		held.route("/api/Wjs_AllProductInfo.ashx", (exchange, body) -> {
			boolean zn = StubServer.param(StubServer.params(body), "wjsCode").equals("YOUR_WJS_CODE_ZN");
			try {
				// For the time_zn tab the first request is held; for the other tabs the first one
				// is answered so the list fills, and the tab's own request is held.
				if (zn == holdZn.get() && !gate.get().await(10, TimeUnit.SECONDS)) { // held until the page is left
					return;
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			StubServer.json(exchange, reply("600101"));
		});
		System.setProperty("http.proxyPort", String.valueOf(held.start().port()));
		for (Class<? extends Activity> screen : Arrays.asList(TimeAnalyseActivity.class, AmountAnalyseActivity.class,
				CommissionActivity.class, MarketAnalyseActivity.class, PriceAnalyseActivity.class)) {
			for (int tab : new int[] { R.id.time_zn, R.id.time_nj, R.id.time_nf, R.id.time_jmj }) {
				holdZn.set(tab == R.id.time_zn);
				gate.set(new CountDownLatch(1));
				ActivityController<? extends Activity> page = Robolectric.buildActivity(screen).setup();
				if (tab != R.id.time_zn) {
					idleUntil(() -> list(page.get()).getAdapter().getCount() > 0);
					click(page.get(), tab);
					ShadowLooper.idleMainLooper();
				}
				Dialog loading = ShadowDialog.getLatestDialog();
				// The page is left while its request is still held, so only destroying it can
				// close the loading dialog.
				page.pause().stop().destroy();
				assertFalse(loading.isShowing());
				// Releases the held handler so that it answers instead of waiting out its ten
				// seconds.
				gate.get().countDown();
			}
		}
	}

	/** A reply of Wjs_AllProductInfo.ashx with a row per value, each field of the row set to it ("" hides it). */
	private static String reply(String... values) {
		// With no values, tables stays empty: the no-rows reply used by
		// theLoadingDialogClosesOnAFailedOrEmptyReply.
		JsonArray tables = new JsonArray();
		for (String value : values) {
			JsonObject row = new JsonObject();
			for (String field : new String[] { "product_name", "product_code", "curMarketValue", "market_price", "curPrice",
					"wjsName", "issue_time", "total_collection", "listing_price", "commission", "agentcode", "ZhangFu" }) {
				row.addProperty(field, value);
			}
			tables.add(row);
		}
		JsonObject content = new JsonObject();
		content.add("tables", tables);
		// Code "0" and an empty message, with the rows under content.tables.
		return StubServer.envelope("0", "", content);
	}
}
