/*
 * Shows a market-analysis screen with a title, a back control and four radio buttons, each of
 * which swaps its own fragment into the R.id.mViewPager container. onCreate inflates
 * R.layout.activity_search and hands off to findviewById, which binds the views, attaches the
 * listeners and shows the ZN fragment first. Every later selection goes through
 * navigateToFragment, while the four inner listeners share the activity's button fields to paint
 * the chosen button R.color.hongse and the other three R.color.gray.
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
import com.alderio.wjs.fragment.analyse.market.MarketAnalyseFragmentJMJ;
import com.alderio.wjs.fragment.analyse.market.MarketAnalyseFragmentNF;
import com.alderio.wjs.fragment.analyse.market.MarketAnalyseFragmentNJ;
import com.alderio.wjs.fragment.analyse.market.MarketAnalyseFragmentZN;

public class MarketAnalyseActivity extends FragmentActivity implements OnClickListener{
	
	private Context mContext;
	
	private LinearLayout back;
	private RadioButton time_zn;
	private RadioButton time_nj;
	private RadioButton time_nf;
	private RadioButton time_jmj;
	private TextView title;
	
	/**
	 * Gates the one-time step at the end of findviewById that highlights time_zn and shows its
	 * fragment; it is cleared right after that step runs.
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
		title.setText("市值分析");
		
		back.setOnClickListener(this);
		
		// Listeners are attached before the first fragment is shown.
		time_zn.setOnCheckedChangeListener(new TimeAnalyseListener1());
		time_nj.setOnCheckedChangeListener(new TimeAnalyseListener2());
		time_nf.setOnCheckedChangeListener(new TimeAnalyseListener3());
		time_jmj.setOnCheckedChangeListener(new TimeAnalyseListener4());
		
		// The first highlight is painted directly instead of by checking time_zn, so no listener
		// fires here and the ZN fragment is added by this call alone.
		if (isFrist) {
			time_zn.setBackgroundResource(R.color.hongse);
			navigateToFragment(new MarketAnalyseFragmentZN());
			isFrist = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * Each call replaces whatever fragment sits in R.id.mViewPager and records the change on the
	 * back stack under no name, so the first fragment plus three switches leaves four entries;
	 * commit schedules the transaction rather than running it at once.
	 */
	public void navigateToFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.mViewPager, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the activity outright instead of popping those back-stack entries, and
        // the event is still handed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
           }
        return super.onKeyDown(keyCode, event);
    } 
	
	/**
	 * The four listeners differ only in which button they paint R.color.hongse and which fragment
	 * they create; checking time_nf, for example, paints it, grays time_zn, time_nj and time_jmj,
	 * and swaps in a new MarketAnalyseFragmentNF.
	 */
	class TimeAnalyseListener1 implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A listener also runs when its button is unchecked; this guard keeps that call from
			// repainting the buttons or navigating.
			if (isChecked) {
				time_zn.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_nf.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				
				navigateToFragment(new MarketAnalyseFragmentZN());
			}
		}
	}
	
	class TimeAnalyseListener2 implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				time_nj.setBackgroundResource(R.color.hongse);
				time_nf.setBackgroundResource(R.color.gray);
				time_zn.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				navigateToFragment(new MarketAnalyseFragmentNJ());
			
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
				navigateToFragment(new MarketAnalyseFragmentNF());
			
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
				navigateToFragment(new MarketAnalyseFragmentJMJ());
			
			}
		}
	}

}
