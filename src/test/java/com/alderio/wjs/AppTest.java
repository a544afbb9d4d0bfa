package com.alderio.wjs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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

	/** Runs the main looper until done holds: the replies of the app's requests arrive there. */
	public static void idleUntil(BooleanSupplier done) {
		if (!idle(done, 10000)) {
			fail("timed out");
		}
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
