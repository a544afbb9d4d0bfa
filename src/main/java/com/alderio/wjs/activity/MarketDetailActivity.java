/*
 * Shows one quote that arrives as string extras: each name in KEYS is read and written into the
 * TextView at the same index of IDS, and the back row finishes the screen.
 */
package com.alderio.wjs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.WJS.CultureWorld.R;

/**
 * 行情详情：显示行情页传来的一条行情（extras 见 KEYS，PublishDate 为行情表的时间）
 */
public class MarketDetailActivity extends Activity {
	/**
	 * KEYS and IDS are parallel arrays, so they must keep the same length and order; the loop runs
	 * over KEYS.length, so a shorter IDS throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] KEYS = { "PublishDate", "FullName", "Code", "CurPrice",
			"CurrentGains", "HighPrice", "LowPrice", "OpenPrice", "YesterBalancePrice",
			"TotalAmount", "TotalMoney" };
	private static final int[] IDS = { R.id.tv_publish_date, R.id.tv_full_name, R.id.tv_code,
			R.id.tv_cur_price, R.id.tv_current_gains, R.id.tv_high_price, R.id.tv_low_price,
			R.id.tv_open_price, R.id.tv_yester_balance_price, R.id.tv_total_amount,
			R.id.tv_total_money };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_detail);
		((TextView) findViewById(R.id.textView1)).setText("行情详情");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra gives null, which setText shows as empty text.
		for (int i = 0; i < KEYS.length; i++) {
			((TextView) findViewById(IDS[i])).setText(getIntent().getStringExtra(KEYS[i]));
		}
	}
}
