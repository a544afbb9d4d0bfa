package com.alderio.wjs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app as its users start it: the stand-in server, then the launcher activity under
 * Robolectric (LaunchScreen), which prints the texts on screen and writes a screenshot.
 * The screenshot's path is the first argument (default target/start.png).
 */
public class Launch {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("launch.png", args.length > 0 ? args[0] : "target/start.png");
		Result result = JUnitCore.runClasses(LaunchScreen.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
