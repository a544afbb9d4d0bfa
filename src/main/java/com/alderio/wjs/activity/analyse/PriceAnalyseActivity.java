/*
 * Runs a price-analysis screen in which four radio buttons each load a different price fragment
 * into the R.id.mViewPager container under a fixed title and a back control. onCreate sets
 * R.layout.activity_search and calls findviewById, which looks up the views, wires the back click
 * and the four checked-change listeners, then shows PriceAnalyseFragmentZN. The listeners read and
 * write the shared button fields to move the R.color.hongse highlight, and all fragment changes
 * pass through navigateToFragment.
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
import com.alderio.wjs.fragment.analyse.price.PriceAnalyseFragmentJMJ;
import com.alderio.wjs.fragment.analyse.price.PriceAnalyseFragmentNF;
import com.alderio.wjs.fragment.analyse.price.PriceAnalyseFragmentNJ;
import com.alderio.wjs.fragment.analyse.price.PriceAnalyseFragmentZN;

public class PriceAnalyseActivity extends FragmentActivity implements OnClickListener{
	
	private Context mContext;
	
	private LinearLayout back;
	private RadioButton time_zn;
	private RadioButton time_nj;
	private RadioButton time_nf;
	private RadioButton time_jmj;
	private TextView title;
	
	/**
	 * Starts true on each new instance and is set false once the first fragment has been placed,
	 * so that opening step runs a single time per instance.
	 */
	private boolean isFrist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findviewById and navigateToFragment look up back, the four time_* buttons, textView1 and
		// mViewPager by id, so this layout has to provide all of them.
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
		title.setText("市价分析");
		
		back.setOnClickListener(this);
		
		time_zn.setOnCheckedChangeListener(new TimeAnalyseListener1());
		time_nj.setOnCheckedChangeListener(new TimeAnalyseListener2());
		time_nf.setOnCheckedChangeListener(new TimeAnalyseListener3());
		time_jmj.setOnCheckedChangeListener(new TimeAnalyseListener4());
		
		// Only time_zn's background is set here and the button is not checked, so none of the
		// listeners runs and the buttons other than time_zn keep their layout backgrounds until
		// one is chosen.
		if (isFrist) {
			time_zn.setBackgroundResource(R.color.hongse);
			navigateToFragment(new PriceAnalyseFragmentZN());
			isFrist = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Only R.id.back is handled; a click from any other view that used this listener would be
		// ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * A new fragment instance is passed on every selection, and replace removes the current one
	 * from the container; addToBackStack(null) records each swap, so repeated picks grow the back
	 * stack.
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
        // Back finishes the screen directly, so stacked price fragments are never popped one by
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
           }
        return super.onKeyDown(keyCode, event);
    } 
	
	class TimeAnalyseListener1 implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Acts only on the button becoming checked; the unchecked call is skipped so it cannot
			// paint or navigate.
			if (isChecked) {
				time_zn.setBackgroundResource(R.color.hongse);
				time_nj.setBackgroundResource(R.color.gray);
				time_nf.setBackgroundResource(R.color.gray);
				time_jmj.setBackgroundResource(R.color.gray);
				
				navigateToFragment(new PriceAnalyseFragmentZN());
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
				navigateToFragment(new PriceAnalyseFragmentNJ());
			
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
				// Choosing time_nf, for instance, leaves it as the single R.color.hongse button,
				// grays the other three, and replaces the container's content with a fresh
				// PriceAnalyseFragmentNF.
				navigateToFragment(new PriceAnalyseFragmentNF());
			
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
				navigateToFragment(new PriceAnalyseFragmentJMJ());
			
			}
		}
	}

}
