package com.alderio.wjs.fragment.data;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.fragment.BaseFragment;
import com.alderio.wjs.view.SyncHorizontalScrollView;

/**
 * A screen of tabs, the trading data's three here; the news, notice and quote screens give their
 * own. A radio-button strip with a sliding indicator sits above a ViewPager, and a tab tap and a
 * page swipe each drive the other.
 */
public class DataFragment extends BaseFragment {
	public static String tabTitle[] = { "中南文交所", "南京文交所", "金马甲" };
	private View view;
	private LayoutInflater mInflater;
	private ViewPager mViewPager;
	private ImageView iv_nav_indicator;// 动画图片
	private RelativeLayout rl_nav;
	private ImageView iv_nav_left;// 箭头图片 向左
	private ImageView iv_nav_right;// 箭头图片 向右
	private SyncHorizontalScrollView mHsv;// auto HorizontalScrollView
	private RadioGroup rg_nav_content;
	private TextView title;

	private int indicatorWidth;// 动画图片宽度
	/**
	 * Must equal tabTitle.length, because the tab and indicator widths are computed from this
	 * field, not from the array.
	 */
	private int tabLength = 3;// 菜单长度
	private int currentIndicatorLeft = 0;
	private TabFragmentPagerAdapter mAdapter;

	@Override
	protected View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_market, null);
		findviewById();
		initView();
		return view;
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		iv_nav_right.setVisibility(View.GONE);
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab gets an equal share of the screen; for example, 1080 px wide gives 360 px tabs
		// and indicator.
		indicatorWidth = dm.widthPixels / tabLength;// 设置图片宽度
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());
		mInflater = LayoutInflater.from(getActivity());
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		setListener();
	}

	private void findviewById() {
		mHsv = (SyncHorizontalScrollView) view.findViewById(R.id.mHsv);
		iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		rl_nav = (RelativeLayout) view.findViewById(R.id.rl_nav);
		iv_nav_left = (ImageView) view.findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) view.findViewById(R.id.iv_nav_right);
		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		title=(TextView) view.findViewById(R.id.tv_title);	
		title.setText(getTitle());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId doubles as the child index because initNavigationHSV gives
						// each button its position as its id. An id with no child at that index is
						// ignored.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft, ((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(), 0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							iv_nav_indicator.startAnimation(animation);
							mViewPager.setCurrentItem(checkedId);
							// Saved so the next animation starts where this one ended. With
							// setFillAfter the indicator is only drawn at the end point; its own
							// position never changes.
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();
							// Needs at least three tabs because child 2 is read. With 360 px tabs,
							// tab 2 gives 720 − 720 = 0, while tabs 0 and 1 give 0 − 720, a
							// negative target left of the start.
							mHsv.smoothScrollTo(
									(checkedId > 1 ? ((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft() : 0)
											- ((RadioButton) rg_nav_content.getChildAt(2))
											.getLeft(), 0);
						}
					}
				});
	}

	@Override
	protected void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// performClick checks the matching button, which runs the check listener. That
				// listener calls setCurrentItem with the page already shown, so the two listeners
				// don't keep re-triggering each other.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initNavigationHSV() {
		// Cleared first so that rebuilding never leaves duplicate buttons.
		rg_nav_content.removeAllViews();
		String[] tabTitle = getTabTitle();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The id equals the position; the check listener depends on this.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setTextColor(Color.BLACK);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The first tab starts checked, which matches the initial currentIndicatorLeft of 0.
			if (i == 0) {
				rb.setChecked(true);
			}
			rg_nav_content.addView(rb);
		}
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/** Each page receives its position under "state". */
		@Override
		public Fragment getItem(int position) {
			Fragment ft = newPage(position);
			Bundle args = new Bundle();
			args.putInt("state", position);
			ft.setArguments(args);
			return ft;
		}

		@Override
		public int getCount() {
			// The page count follows tabTitle, so a new title needs a matching case in newPage.
			return getTabTitle().length;
		}
	}

	/** The screen's title; the news, notice and quote screens give their own. */
	protected String getTitle() {
		return "交易数据";
	}

	/** The tab titles; the news, notice and quote screens give their own. */
	protected String[] getTabTitle() {
		return tabTitle;
	}

	/**
	 * The page of a tab; the news, notice and quote screens give their own. Any position outside
	 * 0–2 falls back to FragmentDZN.
	 */
	protected Fragment newPage(int position) {
		Fragment ft;
		switch (position) {
		case 0:
			ft = new FragmentDZN();
			break;
		case 1:
			ft = new FragmentDNJ();
			break;
		case 2:
			ft = new FragmentDJMJ();
			break;
		default:
			ft = new FragmentDZN();
			break;
		}
		return ft;
	}
}
