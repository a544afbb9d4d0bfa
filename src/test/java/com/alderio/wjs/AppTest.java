package com.alderio.wjs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alderio.wjs.constants.VolleyUtil;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, reached as the JVM's HTTP proxy.
 * The proxy stays set after a test, so that a request still in flight never leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@Before
	public void pointAtServer() throws IOException {
		if (server == null) {
			server = new StubServer(0).start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/**
	 * Each test is a new start of the app, so it gets a new request queue too: a reply that the
	 * last test left undelivered would hold a cached request for the same address in the old one.
	 */
	@Before
	public void newRequestQueue() throws ReflectiveOperationException {
		Field queue = VolleyUtil.class.getDeclaredField("queue");
		queue.setAccessible(true);
		if (queue.get(null) != null) {
			((RequestQueue) queue.get(null)).stop();
			queue.set(null, null);
		}
	}

	/**
	 * For the rest of this test, the app reaches a stand-in of its own whose path answers json
	 * alone, as a server that fails or finds nothing would; the other paths answer as usual.
	 */
	public static void answer(String path, String json) throws IOException {
		StubServer faulty = new StubServer(0);
		faulty.route(path, (exchange, body) -> StubServer.json(exchange, json));
		System.setProperty("http.proxyPort", String.valueOf(faulty.start().port()));
	}

	/** Until the proxy is set again, the app's requests fail as with no network: nothing listens there. */
	public static void offline() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** The request queues' network threads now running: four more for each queue started. */
	public static long dispatchers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** Runs the main looper until done holds: the replies of the app's requests arrive there. */
	public static void idleUntil(BooleanSupplier done) {
		if (!idle(done, 10000)) {
			fail("timed out");
		}
	}

	/**
	 * A finger put on the centre of the view that target gives once the screen is laid out, moved
	 * down by dy and lifted: a user's touch, sent to the view in, which holds it.
	 */
	public static void touch(View in, Supplier<View> target, int dy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View view = target.get();
		int[] at = new int[2];
		int[] origin = new int[2];
		view.getLocationInWindow(at);
		in.getLocationInWindow(origin);
		float x = at[0] - origin[0] + view.getWidth() / 2f;
		float y = at[1] - origin[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[][] steps = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } };
		for (int[] step : steps) {
			in.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], x, y + step[1], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds or ms pass; tells whether done held. */
	public static boolean idle(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return true;
	}
}
