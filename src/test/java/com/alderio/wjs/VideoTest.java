/*
 * Robolectric tests of the video room, campaign, about and settings screens, each opened by
 * clicking its menu tab right after the activity is built. rows waits for a list's adapter to hold
 * rows and reads one TextView from a freshly built view of each row. tapOpens clicks a row, takes
 * the started intent and builds the named WebViewActivity subclass from it, then checks that
 * subclass's title and last loaded URL.
 */
package com.alderio.wjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.CampaignWebViewActivity;
import com.alderio.wjs.activity.LiveWebViewActivity;
import com.alderio.wjs.activity.MainActivity;
import com.alderio.wjs.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

public class VideoTest extends AppTest {

	private MainActivity open(int tab) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(tab).performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Waits for the list's rows and gives the text of each row's TextView textId. */
	private String[] rows(ListView list, int textId) {
		// The array is sized from the adapter's count after the wait, so it covers every row, with
		// no header offset.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		String[] texts = new String[list.getAdapter().getCount()];
		for (int i = 0; i < texts.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts[i] = ((TextView) row.findViewById(textId)).getText().toString();
		}
		return texts;
	}

	/** Taps a row; checks the web screen it opens shows the title and loads the URL. */
	private void tapOpens(MainActivity activity, ListView list, int position,
			Class<? extends WebViewActivity> screen, String title, String url) {
		// These lists have no header, so position is passed as position, id and adapter index
		// alike.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals(title, ((TextView) web.findViewById(R.id.textView1)).getText().toString());
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void videoTabsListTheirVideosAndARowPlaysItsUrl() {
		MainActivity activity = open(R.id.tab_video);
		assertEquals("视频直播间", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// 收藏视频 first, sorted by `sorting` as a number (2 < 9 < 10)
		ListView list = (ListView) activity.findViewById(R.id.listview_video);
		// video_web stays hidden while the list is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.video_web).getVisibility());
		String[] names = rows(list, R.id.video_name);
		assertEquals("文化产权交易入门,行情软件的使用,邮票与钱币的鉴赏", String.join(",", names));
		assertEquals("藏品的品相、年代与市场行情。", rows(list, R.id.video_introduction)[2]);
		tapOpens(activity, list, 1, LiveWebViewActivity.class, "收藏视频", "http://video.example/collection/103.mp4");

		// 直播视频
		activity.findViewById(R.id.live_video).performClick();
		ShadowLooper.idleMainLooper();
		// Clicking live_video unchecks collection_video, so only one of the two is checked.
		assertFalse(((RadioButton) activity.findViewById(R.id.collection_video)).isChecked());
		list = (ListView) activity.findViewById(R.id.listview_video);
		assertEquals("每日盘前直播,专家在线答疑", String.join(",", rows(list, R.id.video_name)));
		tapOpens(activity, list, 1, LiveWebViewActivity.class, "直播视频", "http://video.example/live/202.m3u8");

		// back to 收藏视频: a fresh list
		activity.findViewById(R.id.collection_video).performClick();
		ShadowLooper.idleMainLooper();
		list = (ListView) activity.findViewById(R.id.listview_video);
		assertEquals(3, rows(list, R.id.video_name).length);

		// leaving the room takes its tab pages off the back stack: Back then leaves the app
		activity.getSlidingMenu().toggle();
		activity.findViewById(R.id.tab_about).performClick();
		ShadowLooper.idleMainLooper();
		// onBackPressed after leaving the room must finish the activity.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void campaignsListAndARowOpensItsPage() {
		MainActivity activity = open(R.id.tab_campaign);
		assertEquals("热门活动", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals("新用户开户送好礼,藏品鉴赏沙龙报名,模拟交易大赛", String.join(",", rows(list, R.id.campaign_name)));
		tapOpens(activity, list, 2, CampaignWebViewActivity.class, "模拟交易大赛", "http://activity.example/contest.html");
	}

	@Test
	public void aboutSharesTheAppAndLinksTheDownloadPage() {
		// The share view must be visible. Its click starts an ACTION_CHOOSER whose EXTRA_INTENT is
		// an ACTION_SEND with subject "分享" and the share text.
		MainActivity activity = open(R.id.tab_about);
		assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		View share = activity.findViewById(R.id.menu_rightr);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("文化产权交易资讯、行情与数据分析 https://share.example/page.html?id=000000",
				send.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.down).performClick();
		// The down view starts ACTION_VIEW on the same page address that the share text ends with.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://share.example/page.html?id=000000"), view.getData());
	}

	@Test
	public void settingsClearsTheCacheOrSaysThereIsNothing() throws IOException {
		MainActivity activity = open(R.id.tab_setting);
		assertEquals("设置", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		File cache = activity.getCacheDir();
		View row = activity.findViewById(R.id.clear_cache);
		// empty (directories alone hold nothing to clean)
		new File(cache, "volley").mkdirs();
		row.performClick();
		assertEquals("暂无待清理数据", ShadowToast.getTextOfLatestToast());

		// filled: two files, one in a folder, both written a minute ago
		File[] files = { new File(cache, "a.tmp"), new File(cache, "volley/b.0") };
		for (File file : files) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(new byte[100]);
			}
			assertTrue(file.setLastModified(System.currentTimeMillis() - 60000));
		}
		row.performClick();
		// Five seconds of main-looper time run before the toast is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("清理已完成", ShadowToast.getTextOfLatestToast());
		for (File file : files) {
			assertFalse(file.exists());
		}
	}
}
