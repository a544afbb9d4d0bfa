/*
 * Shows one of four amount-analysis fragments inside the activity_search layout, chosen by four
 * radio buttons. Each button has its own listener class. When its button becomes checked, the
 * listener paints that button with the hongse colour, paints the other three gray and swaps in a
 * new fragment instance through navigateToFragment. At creation, time_zn is painted and its
 * fragment shown without calling setChecked. The back view and the hardware back key both finish
 * the activity.
 */
package com.alderio.wjs.activity.analyse;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.fragment.analyse.amount.AmountAnalyseFragmentJMJ;
import com.alderio.wjs.fragment.analyse.amount.AmountAnalyseFragmentNF;
import com.alderio.wjs.fragment.analyse.amount.AmountAnalyseFragmentNJ;
import com.alderio.wjs.fragment.analyse.amount.AmountAnalyseFragmentZN;

/**
 * 涨幅分析界面，按不同时间条件切换分析结果
 */
public class AmountAnalyseActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private Context mContext;
	private RadioButton time_nf;
	private RadioButton time_nj;
	private RadioButton time_jmj;
	private RadioButton time_zn;
	private TextView title;
	/**
	 * Starts true for every new instance, and findviewById runs from onCreate, so the default
	 * selection below happens each time the activity is created.
	 */
	private boolean isFrist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findviewById();
	}

	/**
	 * 初始化布局文件，设置监听器
	 */
	private void findviewById() {
		mContext = this;
		back = (LinearLayout) findViewById(R.id.back); //后退
		time_zn = (RadioButton) findViewById(R.id.time_zn);
		time_nj = (RadioButton) findViewById(R.id.time_nj);
		time_nf = (RadioButton) findViewById(R.id.time_nf);
		time_jmj = (RadioButton) findViewById(R.id.time_jmj);
		title = (TextView) findViewById(R.id.textView1);
		title.setText("涨幅分析");
		back.setOnClickListener(this);
		time_zn.setOnCheckedChangeListener(new TimeAnalyseListener1());
		time_nj.setOnCheckedChangeListener(new TimeAnalyseListener2());
		time_nf.setOnCheckedChangeListener(new TimeAnalyseListener3());
		time_jmj.setOnCheckedChangeListener(new TimeAnalyseListener4());
		// Only the background and the fragment are set here; the button's checked state is left as
		// the layout defines it.
		if (isFrist) {
			time_zn.setBackgroundResource(R.color.hongse); //设置背景为红色
			navigateToFragment(new AmountAnalyseFragmentZN()); //默认显示第一项
			isFrist = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish(); //用户按后退，结束当前活动
			break;
		}
	}

	/**
	 * Puts the caller's freshly created fragment into the mViewPager container, removing the view
	 * of the fragment shown before.
	 */
	public void navigateToFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction(); //开启碎片事务
		ft.replace(R.id.mViewPager, fragment); //替换容器中的碎片
		// Each selection adds one back-stack entry; onKeyDown finishes the activity on the back
		// key, so these entries are not stepped through one by one.
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called on key down, and the event still goes to super, whose return value is
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(); //响应手机的后退键
		}
		return super.onKeyDown(keyCode, event);
	}

	class TimeAnalyseListener1 implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean ischeck) {
			// Only the checked callback acts; a false callback, e.g. for a button losing its
			// check, does nothing, so a newly checked button causes one fragment replacement.
			if (ischeck) {
				time_zn.setBackgroundResource(R.color.hongse);  //设置背景红色
				time_nj.setBackgroundResource(R.color.gray);
				time_nf.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				navigateToFragment(new AmountAnalyseFragmentZN());
			}
		}
	}
	
	class TimeAnalyseListener2 implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean ischeck) {
			if (ischeck) {
				time_nj.setBackgroundResource(R.color.hongse);
				time_nf.setBackgroundResource(R.color.gray);
				time_zn.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				navigateToFragment(new AmountAnalyseFragmentNJ());
			}
		}
	}
	
	class TimeAnalyseListener3 implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean ischeck) {
			if (ischeck) {
				time_nf.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_zn.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				navigateToFragment(new AmountAnalyseFragmentNF());
			}
		}
	}
	
	class TimeAnalyseListener4 implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean ischeck) {
			if (ischeck) {
				time_jmj.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_zn.setBackgroundResource(R.color.gray);
				time_nf.setBackgroundResource(R.color.gray);
				navigateToFragment(new AmountAnalyseFragmentJMJ());
			}
		}
	}

}
