/*
 * A horizontal scroller that shows the left arrow once scrolled past the start, and the right
 * arrow while the content extends beyond its right edge. setSomeParam supplies the content view
 * and both arrows; until then, showArrows does nothing.
 */
package com.alderio.wjs.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 可横向滚动的标签栏：还能向哪边滚动，就显示哪边的箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity activity) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	/** Sets the arrows once laid out: after this pass, since the arrows beside it may be measured first. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		post(new Runnable() {
			@Override
			public void run() {
				showArrows(getScrollX());
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows(l);
	}

	private void showArrows(int l) {
		if (view == null) {
			return;
		}
		leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		// With a width of 300 and content of 500: at scroll 0 only the right arrow shows, and at
		// 200 only the left one.
		rightImage.setVisibility(l + getWidth() < view.getWidth() ? View.VISIBLE : View.GONE);
	}
}
