/*
 * Finds the activity the app declares for MAIN and LAUNCHER, starts it under Robolectric, and lets
 * the main looper run for three seconds. It then prints the texts of all visible views and draws
 * the window's decor view into a PNG at the launch.png system property. NATIVE graphics mode makes
 * the drawing produce real pixels for the screenshot.
 */
package com.alderio.wjs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Launches the app's LAUNCHER activity, prints what it shows and writes a screenshot (see Launch). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen extends AppTest {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first matching activity; the get fails if the app declares none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		// A condition that never holds makes idle run the looper for the full 3000 ms.
		idle(() -> false, 3000);
		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println(launcher.getName() + " shows:" + texts);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("launch.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + System.getProperty("launch.png"));
	}

	/**
	 * Walks the tree depth first, skips any view that is not VISIBLE together with its children,
	 * and appends each non-empty text as " [text]".
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
