/*
 * Presents an analysis screen with a title, a back control and four radio buttons, each loading a
 * different time-analysis fragment into the R.id.mViewPager container. onCreate inflates
 * R.layout.activity_search and calls findviewById, which binds the views, attaches the click and
 * checked-change listeners, and shows TimeAnalyseFragmentZN first. Every later switch goes through
 * navigateToFragment, and the inner listeners share the activity's four button fields to move the
 * R.color.hongse highlight onto the chosen button and paint the rest R.color.gray.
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
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.fragment.analyse.time.TimeAnalyseFragmentJMJ;
import com.alderio.wjs.fragment.analyse.time.TimeAnalyseFragmentNF;
import com.alderio.wjs.fragment.analyse.time.TimeAnalyseFragmentNJ;
import com.alderio.wjs.fragment.analyse.time.TimeAnalyseFragmentZN;

public class TimeAnalyseActivity extends FragmentActivity implements OnClickListener{
	
	private Context mContext;
	
	private LinearLayout back;
	private RadioButton time_zn;
	private RadioButton time_nj;
	private RadioButton time_nf;
	private RadioButton time_jmj;
	private TextView title;
	/**
	 * True until findviewById has shown the first fragment, which limits that opening step to one
	 * run per activity instance.
	 */
	private boolean isFrist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		findviewById();
	}

	private void findviewById() {
		mContext = this;
		
		back = (LinearLayout) findViewById(R.id.back);
		time_zn = (RadioButton) findViewById(R.id.time_zn);
		time_nj = (RadioButton) findViewById(R.id.time_nj);
		time_nf = (RadioButton) findViewById(R.id.time_nf);
		time_jmj = (RadioButton) findViewById(R.id.time_jmj);
		
		title = (TextView) findViewById(R.id.textView1);
		title.setText("上盘时间分析");
		
		back.setOnClickListener(this);
		
		// Listeners are attached before the first fragment is shown.
		time_zn.setOnCheckedChangeListener(new TimeAnalyseListener1());
		time_nj.setOnCheckedChangeListener(new TimeAnalyseListener2());
		time_nf.setOnCheckedChangeListener(new TimeAnalyseListener3());
		time_jmj.setOnCheckedChangeListener(new TimeAnalyseListener4());
		
		// time_zn is highlighted by setting its background, not by checking it, so its listener
		// stays silent and this call alone puts the ZN fragment in place.
		if (isFrist) {
			time_zn.setBackgroundResource(R.color.hongse);
			navigateToFragment(new TimeAnalyseFragmentZN());
			isFrist = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Back is the only id acted on; other views routed here do nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * Replaces the current content of R.id.mViewPager with the given fragment and pushes an
	 * unnamed back-stack entry; after the first fragment and two switches the stack holds three
	 * entries.
	 */
	public void navigateToFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.mViewPager, fragment);
		ft.addToBackStack(null);
		// commit queues the transaction on the fragment manager rather than running it at once.
		ft.commit();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishing on the back key closes the whole screen instead of stepping back through the
        // stacked fragments; the key event still goes to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
           }
        return super.onKeyDown(keyCode, event);
    } 
	
	class TimeAnalyseListener1 implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				time_zn.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_nf.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				
				navigateToFragment(new TimeAnalyseFragmentZN());
			}
		}
	}
	
	/**
	 * Each listener paints its own button R.color.hongse and the other three R.color.gray, then
	 * loads a fresh fragment; here checking time_nj ends with a new TimeAnalyseFragmentNJ in the
	 * container.
	 */
	class TimeAnalyseListener2 implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Ignores the call made when this button loses its checked state, so only the newly
			// chosen button changes the screen.
			if (isChecked) {
				time_nj.setBackgroundResource(R.color.hongse);
				time_nf.setBackgroundResource(R.color.gray);
				time_zn.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				navigateToFragment(new TimeAnalyseFragmentNJ());
			
			}
		}
	}
	
	class TimeAnalyseListener3 implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				time_nf.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_zn.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				navigateToFragment(new TimeAnalyseFragmentNF());
			
			}
		}
	}
	
	class TimeAnalyseListener4 implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				time_jmj.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_zn.setBackgroundResource(R.color.gray);
				time_nf.setBackgroundResource(R.color.gray);
				navigateToFragment(new TimeAnalyseFragmentJMJ());
			
			}
		}
	}
}
