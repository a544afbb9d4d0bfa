/*
 * Shows a market quote list fetched from a fixed endpoint, with pull-down refresh, load-more,
 * sorting by tapping a column header, and an automatic refresh every 30 seconds. onCreateView
 * binds the views, starts the first request and schedules the timer. Each reply goes through
 * RequestsTask into parseJSON, which fills the adapter and the two totals, and then NewonRefresh
 * reapplies the active sort. The text of the three header TextViews is the only record of sort
 * state: a trailing ↑ or ↓ marks the active column and its direction, and onClick, onRefresh and
 * NewonRefresh all read or rewrite it.
 */
package com.alderio.wjs.fragment.market;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.MarketDetailActivity;
import com.alderio.wjs.adapter.MarketAdapter;
import com.alderio.wjs.bean.Market;
import com.alderio.wjs.bean.MarketList;
import com.alderio.wjs.constants.VolleyUtil;
import com.alderio.wjs.untils.MyCodecompare;
import com.alderio.wjs.untils.MyZhangCompare;
import com.alderio.wjs.untils.Mypricecompare;
import com.alderio.wjs.view.PullDownListView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 描述： 市场行情
 */
@SuppressLint({ "InflateParams", "ValidFragment" })
public class FragmentMZN extends Fragment implements View.OnClickListener,
		PullDownListView.OnRefreshListioner {
	private View view;
	// The first three are column headers whose labels double as sort state; chengjiaoliang and
	// zongjine show the totals scaled to 万 and 亿.
	private TextView cangpin_code, new_price, zhangdie_number, chengjiaoliang,
			zongjine;
	private ArrayList<Market> list = new ArrayList<Market>();// 用于保存数据
	private PullDownListView mPullDownView;
	private ListView mListView;
	private Context mContext;
	private MarketAdapter adapter;// 适配器
	private ProgressDialog pd;
	public  MarketList marketList = new MarketList();
	// A value of 1 makes parseJSON replace the rows, and any higher value makes it append; the
	// request itself does not send it.
	private int pagerNum = 1;// 页码
	// Built with the no-argument constructor, so it posts to the Looper of the thread that
	// constructs the fragment.
	final Handler handler = new Handler();
	// Define the code block to be executed
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			   // 每30秒后执行一遍这个任务
			   handler.postDelayed(this, 30000);
			   // Closes any pull indicator and re-sorts the current rows before the next request
			   // is sent.
			   NewonRefresh();
			   // 排序时也取新行情：回复到后按表头重排
			   getDate();
		}
	};

	@SuppressLint("InflateParams")
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_market_zn, null);
		// Must run before getDate, because the request uses mContext and the reply uses pd and the
		// header and total views, all set in iniview.
		iniview();
		getDate();
		// parseJSON reads adapter.arrays, so the adapter has to be assigned before a reply is
		// handled.
		adapter = new MarketAdapter(getActivity(), list);
		adapter.notifyDataSetChanged();
		mPullDownView.setMore(false);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), MarketDetailActivity.class);
				intent.putExtra("PublishDate", marketList.getTime());
				// The row index is taken as position minus one, so position 0 of the list view is
				// treated as having no entry in list.
				intent.putExtra("FullName", list.get(position - 1)
						.getFullname());
				intent.putExtra("Code", list.get(position - 1).getCode());
				intent.putExtra("CurPrice", list.get(position - 1)
						.getCurPrice());
				intent.putExtra("CurrentGains", list.get(position - 1)
						.getCurrentGains());
				intent.putExtra("HighPrice", list.get(position - 1)
						.getHighPrice());
				intent.putExtra("LowPrice", list.get(position - 1)
						.getLowPrice());
				intent.putExtra("OpenPrice", list.get(position - 1)
						.getOpenPrice());
				intent.putExtra("YesterBalancePrice", list.get(position - 1)
						.getYesterBalancePrice());
				intent.putExtra("TotalAmount", list.get(position - 1)
						.getTotalAmount());
				intent.putExtra("TotalMoney", list.get(position - 1)
						.getTotalMoney());
				startActivity(intent);
			}
		});
		// The first timer tick comes 30 s after creation; the initial load has already been
		// requested above.
		handler.postDelayed(runnable, 30000);
		return view;
	}

	// 视图销毁时停掉定时刷新
	@Override
	public void onDestroyView() {
		// Removing the runnable stops the 30-second cycle, so it no longer runs against views that
		// are gone.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}

	private void getDate() {
		RequestsTask();
	}

	private void iniview() {
		mContext = getActivity();
		// The dialog stays up until a reply or an error dismisses it.
		pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
		cangpin_code = (TextView) view.findViewById(R.id.cangpin_code);
		new_price = (TextView) view.findViewById(R.id.new_price);
		zhangdie_number = (TextView) view.findViewById(R.id.zhangdie_number);
		chengjiaoliang = (TextView) view.findViewById(R.id.chengjiaoliang);
		zongjine = (TextView) view.findViewById(R.id.zongjine);
		mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;

		cangpin_code.setOnClickListener(this);
		zhangdie_number.setOnClickListener(this);
		new_price.setOnClickListener(this);
	}

	// 刷新：回到第一页并重置排序
	@Override
	public void onRefresh() {
		pagerNum = 1;
		// With every label plain, NewonRefresh finds no arrow after the reply and leaves the rows
		// in server order.
		new_price.setText("最新价格");
		zhangdie_number.setText("涨跌幅");
		cangpin_code.setText("藏品编码");
		RequestsTask();
		adapter = new MarketAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
	}

	// 加载下一页
	@Override
	public void onLoadMore() {
		// Only changes how parseJSON treats the reply: it appends instead of clearing.
		pagerNum++;
		RequestsTask();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) { 
		case R.id.new_price:
			// Price labels cycle plain → ↑ → ↓ → ↑; a move to ↑ also clears the arrows from the
			// other two headers.
			if (new_price.getText().equals("最新价格")) {
				new_price.setText("最新价格↑");
				cangpin_code.setText("藏品编码");
				zhangdie_number.setText("涨跌幅");
				Mypricecompare mypricecompare = new Mypricecompare();
				Collections.sort(list, mypricecompare);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
                
			} else if (new_price.getText().equals("最新价格↑")) {
				new_price.setText("最新价格↓");
				Mypricecompare mypricecompare = new Mypricecompare();
				Collections.sort(list, mypricecompare);
				// Sorting and then reversing gives the opposite of the comparator's order.
				Collections.reverse(list);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);

			} else if (new_price.getText().equals("最新价格↓")) {
				new_price.setText("最新价格↑");
				cangpin_code.setText("藏品编码");
				zhangdie_number.setText("涨跌幅");
				Mypricecompare mypricecompare = new Mypricecompare();
				Collections.sort(list, mypricecompare);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);

			}
			break;

		case R.id.cangpin_code: // 藏品编码

			if (cangpin_code.getText().equals("藏品编码")) {
				cangpin_code.setText("藏品编码↑");
				new_price.setText("最新价格");
				zhangdie_number.setText("涨跌幅");
				MyCodecompare codecompare = new MyCodecompare();
				Collections.sort(list, codecompare);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (cangpin_code.getText().equals("藏品编码↑")) {
				cangpin_code.setText("藏品编码↓");
				zhangdie_number.setText("涨跌幅");
				MyCodecompare codecompare = new MyCodecompare();
				Collections.sort(list, codecompare);
				Collections.reverse(list);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (cangpin_code.getText().equals("藏品编码↓")) {
				cangpin_code.setText("藏品编码↑");
				new_price.setText("最新价格");
				zhangdie_number.setText("涨跌幅");
				MyCodecompare codecompare = new MyCodecompare();
				Collections.sort(list, codecompare);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			}

			break;

		case R.id.zhangdie_number:
			if (zhangdie_number.getText().equals("涨跌幅")) {
				zhangdie_number.setText("涨跌幅↑");
				new_price.setText("最新价格");
				cangpin_code.setText("藏品编码");
				MyZhangCompare mycompare = new MyZhangCompare();
				Collections.sort(list, mycompare);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (zhangdie_number.getText().equals("涨跌幅↓")) {
				zhangdie_number.setText("涨跌幅↑");
				new_price.setText("最新价格");
				cangpin_code.setText("藏品编码");
				MyZhangCompare mycompare = new MyZhangCompare();
				Collections.sort(list, mycompare);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (zhangdie_number.getText().equals("涨跌幅↑")) {
				zhangdie_number.setText("涨跌幅↓");
				// This reverses without sorting again, so it relies on the list still being in ↑
				// order; for example, gains sorted to 1,2,3 become 3,2,1.
				Collections.reverse(list);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			}
			break;

		default:
			break;
		}
	}

	private void RequestsTask() { 
		String URL = "http://203.0.113.10:15910/tradeweb/hq/getHqV_lbData.jsp";
		// On success the steps are parse, re-sort, notify and close the dialog.
		VolleyUtil.requestOfGetTask(mContext, URL,
				new VolleyUtil.getJsonOfPost() {

					@Override
					public void getjsonOfpost(JSONObject jsonObject) {
						parseJSON(jsonObject);
						NewonRefresh();
						adapter.notifyDataSetChanged();
						pd.dismiss();
					}

					@Override
					public void onError() {
						// A failure only closes the dialog; the rows, the totals and the pull
						// indicator are left untouched.
						pd.dismiss();
					}
				});
	}
/**
 * 解析数据
 * @param jsonObject
 */
	private void parseJSON(JSONObject jsonObject) {  
		Gson gson = new Gson();
		// Gson maps the whole reply onto MarketList, which replaces the public marketList that
		// item clicks read PublishDate from.
		marketList = gson.fromJson(jsonObject.toString(), MarketList.class);
		ArrayList<Market> arrayList = marketList.getTables();
		// Double.parseDouble throws NumberFormatException on non-numeric text and
		// NullPointerException on null, so both totals must be present and numeric.
		double sumNum = Double.parseDouble(marketList.getSumNum());
		double sumMoney = Double.parseDouble(marketList.getSumMoney());
		DecimalFormat df = new DecimalFormat("0.00");
		// For example, a sumMoney of 123456789 becomes 1.23456789, which formats as "1.23" and
		// displays as "1.23亿"; a sumNum of 56789 becomes "5.68万".
		String moneyYi = df.format(sumMoney * 0.00000001); // 总金额转化为亿格式
		String volumeWan = df.format(sumNum * 0.0001); // 总量转化为万格式
		chengjiaoliang.setText(volumeWan + "万");
		zongjine.setText(moneyYi + "亿");
		// The first page clears the old rows and ends the pull-down refresh; any later page ends
		// the load-more and enables further loading.
		if (pagerNum == 1) {
			adapter.arrays.clear();
			mPullDownView.onRefreshComplete();
			mPullDownView.setMore(false);
		} else {
			mPullDownView.onLoadMoreComplete();
			mPullDownView.setMore(true);
		}
		// An empty tables array shows a toast and turns load-more off again.
		if (arrayList.size() > 0) {

			adapter.arrays.addAll(arrayList);
			adapter.notifyDataSetChanged();

		} else {
			Toast.makeText(getActivity(), "没有更多！", Toast.LENGTH_SHORT).show();
			mPullDownView.setMore(false);
		}
		pd.dismiss();
	}

	/**
	 * 检查手机上是否有网络
	 * 
	 * @return 有可用网络时为 true
	 */
	public boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Returns false when there is no active network, and true while one is connecting or
		// connected.
		return ni != null && ni.isConnectedOrConnecting();
	} 
    /**
     * 每30s 及每次回复后按表头重排
     */
	private void NewonRefresh() {
		// Called from both the timer and the reply callback, so it always closes the pull-down
		// indicator before re-sorting.
		mPullDownView.onRefreshComplete();
		// 藏品编码
		if (cangpin_code.getText().equals("藏品编码↑")) {
			MyCodecompare myCodecompare = new MyCodecompare();
			Collections.sort(list, myCodecompare);
			adapter = new MarketAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		} else if (cangpin_code.getText().equals("藏品编码↓")) {
			MyCodecompare myCodecompare = new MyCodecompare();
			Collections.sort(list, myCodecompare);
			Collections.reverse(list);
			adapter = new MarketAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		}

		// 涨跌幅

		else if (zhangdie_number.getText().equals("涨跌幅↑")) {
			MyZhangCompare mycompare = new MyZhangCompare();
			Collections.sort(list, mycompare);
			adapter = new MarketAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		} else if (zhangdie_number.getText().equals("涨跌幅↓")) {
			MyZhangCompare mycompare = new MyZhangCompare();
			Collections.sort(list, mycompare);
			Collections.reverse(list);
			adapter = new MarketAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		}

		// 最新价格

		else if (new_price.getText().equals("最新价格↑")) {
			Mypricecompare mypricecompare = new Mypricecompare();
			Collections.sort(list, mypricecompare);
			adapter = new MarketAdapter(getActivity(), list);
			mListView.setAdapter(adapter);

		} else if (new_price.getText().equals("最新价格↓")) {
			Mypricecompare mypricecompare = new Mypricecompare();
			Collections.sort(list, mypricecompare);
			Collections.reverse(list);
			adapter = new MarketAdapter(getActivity(), list);
			mListView.setAdapter(adapter);

		}
	}

}
