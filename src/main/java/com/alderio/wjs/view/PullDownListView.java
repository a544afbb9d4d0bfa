/*
 * Wraps a ListView whose first row is a header that grows as the list is pulled down, plus a
 * paging footer below the list. Each touch passes through track first: the header takes half the
 * finger's travel, and a release beyond headerHeight holds it open, sets refreshing and calls
 * onRefresh until onRefreshComplete. loadMore runs on a footer click or when scrolling stops on
 * the last row, and no further load starts until onLoadMoreComplete.
 */
package com.alderio.wjs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的列表：列表头随下拉露出，拉过一定距离松开即刷新；
 * 列表下方的“加载更多”（setMore(true) 时显示）点击或滚到底部即加载下一页
 */
public class PullDownListView extends LinearLayout implements AbsListView.OnScrollListener {

	public ListView mListView;
	private final TextView header;
	private final TextView footer;
	/**
	 * 50 dp in pixels (100 at density 2). It is the pull needed to refresh, the height held while
	 * refreshing, and the footer's height.
	 */
	private final int headerHeight;
	private OnRefreshListioner listener;
	private boolean more;
	private boolean refreshing;
	private boolean loading;
	private float startY = -1;
	private int pull;

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setPull(0);
		mListView = new ListView(context);
		mListView.addHeaderView(header, null, false);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setHeight(headerHeight);
		footer.setText("加载更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		this.listener = listener;
	}

	/** 是否还有下一页：有则显示“加载更多” */
	public void setMore(boolean more) {
		this.more = more;
		footer.setVisibility(more ? View.VISIBLE : View.GONE);
	}

	public void onRefreshComplete() {
		refreshing = false;
		setPull(0);
	}

	public void onLoadMoreComplete() {
		loading = false;
		footer.setText("加载更多");
	}

	private void loadMore() {
		if (more && !loading && !refreshing && listener != null) {
			loading = true;
			footer.setText("正在加载…");
			listener.onLoadMore();
		}
	}

	private void setPull(int distance) {
		pull = distance;
		// 只改高度：列表记在 LayoutParams 里的视图类型要保留，表头才不会被当作普通行复用。
		// 高度 0 会被列表当作自适应，所以收起时留 1 像素、不显示文字
		header.getLayoutParams().height = Math.max(distance, 1);
		header.requestLayout();
		// With headerHeight 100: 0 gives no text, 60 gives 下拉刷新, and 120 gives 松开刷新. Any height
		// while refreshing shows 正在刷新….
		header.setText(distance == 0 ? "" : refreshing ? "正在刷新…" : distance > headerHeight ? "松开刷新" : "下拉刷新");
	}

	/** 列表的每个触摸都先经过这里，从可点击的行上开始下拉也能刷新 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!refreshing) {
			track(event);
		}
		return super.dispatchTouchEvent(event);
	}

	private void track(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a gesture that starts with the header row visible can pull; -1 marks every
			// other gesture.
			startY = mListView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0) {
				// The cast binds before the division, so a 261 px drag below startY gives 130.
				// Dragging upward clamps to 0.
				setPull(Math.max(0, (int) (event.getY() - startY) / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// This is read before startY is reset. With headerHeight 100, a pull of 130 refreshes
			// and a pull of exactly 100 does not.
			boolean release = startY >= 0 && pull > headerHeight;
			startY = -1;
			if (release && listener != null) {
				// Set first, so the held header reads 正在刷新… and no pull is tracked while onRefresh
				// runs.
				refreshing = true;
				setPull(headerHeight);
				listener.onRefresh();
			} else {
				setPull(0);
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header row. With no data rows, stopping on the header alone also
		// asks for more.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
