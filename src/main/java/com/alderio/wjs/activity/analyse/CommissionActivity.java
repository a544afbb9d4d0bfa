/*
 * Mirrors the amount-analysis screen for commission fragments. It reuses the activity_search
 * layout, titled "锁仓分析", and four radio buttons each select one fragment. When a button becomes
 * checked, its listener colours it hongse, colours the rest gray and calls navigateToFragment with
 * a new fragment of the matching type. Creation paints time_zn and shows CommissionFragmentZN as
 * the default. Both the back view and the hardware back key end the activity.
 */
package com.alderio.wjs.activity.analyse;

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
import com.alderio.wjs.fragment.analyse.commission.CommissionFragmentJMJ;
import com.alderio.wjs.fragment.analyse.commission.CommissionFragmentNF;
import com.alderio.wjs.fragment.analyse.commission.CommissionFragmentNJ;
import com.alderio.wjs.fragment.analyse.commission.CommissionFragmentZN;

/**锁仓分析界面，根据不同条件进行锁仓分析
 */
public class CommissionActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout back;
	
	private RadioButton time_nf;
	private RadioButton time_nj;
	private RadioButton time_jmj;
	private RadioButton time_zn;
	private TextView title;
	/**
	 * True on each new instance, so the default selection in findviewById runs on every onCreate.
	 */
	private boolean isFrist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findviewById();
	}

	/**
	 * Views are looked up in the layout set just before in onCreate, so this call must follow
	 * setContentView.
	 */
	private void findviewById() {
		back = (LinearLayout) findViewById(R.id.back);
		time_zn = (RadioButton) findViewById(R.id.time_zn);
		time_nj = (RadioButton) findViewById(R.id.time_nj);
		time_nf = (RadioButton) findViewById(R.id.time_nf);
		time_jmj = (RadioButton) findViewById(R.id.time_jmj);
		title = (TextView) findViewById(R.id.textView1);
		title.setText("锁仓分析");
		back.setOnClickListener(this);
		time_zn.setOnCheckedChangeListener(new TimeAnalyseListener1());
		time_nj.setOnCheckedChangeListener(new TimeAnalyseListener2());
		time_nf.setOnCheckedChangeListener(new TimeAnalyseListener3());
		time_jmj.setOnCheckedChangeListener(new TimeAnalyseListener4());
		// Sets only the colour and the fragment; the radio button's checked state is not changed
		// here.
		if (isFrist) {
			time_zn.setBackgroundResource(R.color.hongse);
			navigateToFragment(new CommissionFragmentZN());
			isFrist = false;
		}
	}

	@Override
	public void onClick(View v) { //点击回退时，结束当前界面
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	public void navigateToFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The container R.id.mViewPager receives the passed fragment, and the previous one's view
		// is removed.
		ft.replace(R.id.mViewPager, fragment);
		// Each switch pushes one back-stack entry, which onKeyDown's finish bypasses when the back
		// key is pressed.
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any back key press closes the whole screen here, then the event is still handed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class TimeAnalyseListener1 implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean ischeck) {
			// Ignores the unchecked callback, so only a button that becomes checked triggers
			// repainting and a fragment swap.
			if (ischeck) {
				time_zn.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_nf.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				navigateToFragment(new CommissionFragmentZN());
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
				navigateToFragment(new CommissionFragmentNJ());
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
				navigateToFragment(new CommissionFragmentNF());
			}
		}
	}
	
	class TimeAnalyseListener4 implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean ischeck) {
			// Same pattern for time_jmj: it turns hongse, the other three turn gray, and
			// CommissionFragmentJMJ is shown.
			if (ischeck) {
				time_jmj.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_zn.setBackgroundResource(R.color.gray);
				time_nf.setBackgroundResource(R.color.gray);
				navigateToFragment(new CommissionFragmentJMJ());
			}
		}
	}
}
