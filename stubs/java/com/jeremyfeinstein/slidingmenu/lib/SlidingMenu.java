// Stand-in for the SlidingMenu library, which no registry serves.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: a layout that holds the content
 * as its first child and the menu as its second, at the left; while the menu shows, the content
 * moves right by the menu's width. Only the members that MainActivity and BaseFragment call.
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (isMenuShowing()) {
			getChildAt(0).offsetLeftAndRight(menu().getWidth());
		}
	}

	private View menu() {
		return getChildAt(1);
	}

	public boolean isMenuShowing() {
		return menu().getVisibility() == View.VISIBLE;
	}

	/** Shows the menu when it is hidden, and hides it when it shows. */
	public void toggle() {
		menu().setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	/** Hides the menu, leaving the content in view. */
	public void showContent() {
		menu().setVisibility(View.GONE);
	}
}
