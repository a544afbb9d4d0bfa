/*
 * Shows a pull-to-refresh list of market rows fetched as a JSON array over Volley, lets the user
 * sort it by tapping one of three header labels, and fetches again every 30 seconds. The header
 * texts hold the sort state: a trailing ↑ or ↓ marks the active column, and NewonRefresh reads
 * them to reapply that sort after each reply or timer tick. RequestsTask parses the reply with
 * Gson, and pagerNum decides whether the reply replaces the rows or is appended. iniview must run
 * before any request, because the reply handler uses the dialog, views and context it sets.
 */
package com.alderio.wjs.fragment.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alderio.wjs.adapter.DataAdapter;
import com.alderio.wjs.bean.Data;
import com.alderio.wjs.constants.VolleyUtil;
import com.alderio.wjs.untils.MyCodecompare1;
import com.alderio.wjs.untils.MyZhangCompare1;
import com.alderio.wjs.untils.Mypricecompare1;
import com.alderio.wjs.view.PullDownListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentDZN extends Fragment implements View.OnClickListener,
		PullDownListView.OnRefreshListioner {
	private View view;
	private DataAdapter adapter;
	/**
	 * Row data behind each DataAdapter built here; sorting and reversing work on it in place, then
	 * a fresh adapter is set so the list redraws in the new order.
	 */
	private List<Data> list = new ArrayList<Data>();
	/**
	 * When this is 1 the next reply replaces the rows; when it is higher the reply is appended.
	 * The request URL does not include it.
	 */
	private int pagerNum = 1;
	private PullDownListView mPullDownView;
	private ListView mListView;
	/**
	 * Header labels that also act as sort toggles; their exact text, with or without an arrow, is
	 * compared in onClick and NewonRefresh, so changing a string means changing every comparison.
	 */
	private TextView cangpin_code, new_price, zhangdie_number;
	private View include2;
	private Context mContext;
	/**
	 * Shown once in iniview and dismissed by every reply or error.
	 */
	private ProgressDialog pd;
	LinearLayout linea2;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// 这是制定要显示的View的资源
		view = inflater.inflate(R.layout.fragment_market_zn, null);
		// iniview must come first: the request uses mContext, and the reply uses pd and the pull
		// view bound there. The request is only queued here, so its reply is handled after adapter
		// below has been set.
		iniview();
		getDate();
		adapter = new DataAdapter(getActivity(), list);
		adapter.notifyDataSetChanged();
		// Load-more starts off; only a reply while pagerNum is above 1 turns it on.
		mPullDownView.setMore(false);
		mListView.setAdapter(adapter);
		// 30秒后开始定时刷新
		handler.postDelayed(runnable, 1000*30);

		return view;
	}

	@Override
	public void onDestroyView() {
		// 视图销毁时停止定时刷新
		handler.removeCallbacks(runnable);
		// Removing the callback stops the runnable from re-posting itself and touching views after
		// they are gone.
		super.onDestroyView();
	}

	private void getDate() {
		RequestsTask();
	}

	private void iniview() {
		// 初始化Android上下文
		mContext = getActivity();
		// 打开进度框
		pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");

		// 绑定视图
		cangpin_code = (TextView) view.findViewById(R.id.cangpin_code);
		new_price = (TextView) view.findViewById(R.id.new_price);
		zhangdie_number = (TextView) view.findViewById(R.id.zhangdie_number);
		include2 = view.findViewById(R.id.include2);
		include2.setVisibility(View.GONE);
		mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		cangpin_code.setOnClickListener(this);
		zhangdie_number.setOnClickListener(this);
		new_price.setOnClickListener(this);

	}

	@Override
	public void onRefresh() {
		pagerNum = 1;// 点击刷新时要重新初始化页码数
		// Clearing the arrows means NewonRefresh finds no active sort, so the refreshed rows keep
		// the server's order.
		new_price.setText("最新价格");
		zhangdie_number.setText("涨跌幅");
		cangpin_code.setText("藏品编码");
		RequestsTask();

		// The adapter is rebuilt over list before the reply arrives; the reply handler later
		// clears and refills adapter.arrays.
		adapter = new DataAdapter(getActivity(), list);
		mListView.setAdapter(adapter);

	}

	@Override
	public void onLoadMore() {
		// 点击加载更多是页码数增1继续加载
		pagerNum = pagerNum + 1;
		RequestsTask();

	}

	@Override
	public void onClick(View v) {
		// Each header cycles plain, then ↑, then ↓, then ↑ again. ↑ sorts with that column's
		// comparator, and ↓ sorts and then reverses. Choosing a column from its plain label resets
		// the other two labels, so NewonRefresh normally sees one arrow.
		switch (v.getId()) {
		case R.id.new_price:
			if (new_price.getText().equals("最新价格")) {
				new_price.setText("最新价格↑");
				cangpin_code.setText("藏品编码");
				zhangdie_number.setText("涨跌幅");
				Mypricecompare1 mypricecompare = new Mypricecompare1();
				Collections.sort(list, mypricecompare);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (new_price.getText().equals("最新价格↑")) {
				new_price.setText("最新价格↓");
				Mypricecompare1 mypricecompare = new Mypricecompare1();
				Collections.sort(list, mypricecompare);
				Collections.reverse(list);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (new_price.getText().equals("最新价格↓")) {
				new_price.setText("最新价格↑");
				cangpin_code.setText("藏品编码");
				zhangdie_number.setText("涨跌幅");
				Mypricecompare1 mypricecompare = new Mypricecompare1();
				Collections.sort(list, mypricecompare);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			}
			break;
		case R.id.cangpin_code:
			if (cangpin_code.getText().equals("藏品编码")) {
				cangpin_code.setText("藏品编码↑");
				new_price.setText("最新价格");
				zhangdie_number.setText("涨跌幅");
				MyCodecompare1 codecompare = new MyCodecompare1();
				Collections.sort(list, codecompare);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (cangpin_code.getText().equals("藏品编码↑")) {
				cangpin_code.setText("藏品编码↓");
				zhangdie_number.setText("涨跌幅");
				MyCodecompare1 codecompare = new MyCodecompare1();
				Collections.sort(list, codecompare);
				Collections.reverse(list);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (cangpin_code.getText().equals("藏品编码↓")) {
				cangpin_code.setText("藏品编码↑");
				new_price.setText("最新价格");
				zhangdie_number.setText("涨跌幅");
				MyCodecompare1 codecompare = new MyCodecompare1();
				Collections.sort(list, codecompare);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			}
			break;
		case R.id.zhangdie_number:
			if (zhangdie_number.getText().equals("涨跌幅")) {
				zhangdie_number.setText("涨跌幅↑");
				new_price.setText("最新价格");
				cangpin_code.setText("藏品编码");
				MyZhangCompare1 mycompare = new MyZhangCompare1();
				Collections.sort(list, mycompare);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (zhangdie_number.getText().equals("涨跌幅↓")) {
				zhangdie_number.setText("涨跌幅↑");
				new_price.setText("最新价格");
				cangpin_code.setText("藏品编码");
				MyZhangCompare1 mycompare = new MyZhangCompare1();
				Collections.sort(list, mycompare);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			} else if (zhangdie_number.getText().equals("涨跌幅↑")) {
				// From ↑ the rows are already in comparator order, so reversing alone gives ↓
				// without sorting again.
				zhangdie_number.setText("涨跌幅↓");
				// 点击按钮涨跌排序，按照从大到小排序
				Collections.reverse(list);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			}
			break;

		default:
			break;
		}

	}

	// 用于提交请求的方法
	private void RequestsTask() {
		// 指定访问的服务器地址
		String URL = "http://www.market-data.example/Handler/Information.ashx?option=ProductDataList&order=CurrentGains%20desc&source=znjys";
		// 取全应用共用的网络访问队列
		RequestQueue queue = VolleyUtil.queue(mContext);
		// 创建数据请求实例
		StringRequest request = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String stringJson) {
						try {
							Gson gson = new Gson();
							// A JSON array of Data objects is expected; the TypeToken keeps the
							// element type so Gson builds Data rows.
							ArrayList<Data> arrayList = gson
									.fromJson(
											stringJson,
											new TypeToken<ArrayList<Data>>() {
											}.getType());
							// 空回复解析为 null：与失败一样，不动已有的行
							if (arrayList == null) {
								throw new JsonParseException("empty body");
							}
							// The timer's fetch uses whatever pagerNum holds, so after one
							// load-more (pagerNum 2) its replies are appended instead of replacing
							// the rows.
							if (pagerNum == 1) {
								// 初始化或者点击一次刷新一次
								adapter.arrays.clear();
								mPullDownView.onRefreshComplete();
								mPullDownView.setMore(false);
							} else {
								mPullDownView.onLoadMoreComplete();
								mPullDownView.setMore(true);
							}
							// On page 1 the rows were already cleared, so an empty array leaves
							// the list empty and shows the toast.
							if (arrayList.size() > 0) {
								adapter.arrays.addAll(arrayList);
							} else {
								Toast.makeText(getActivity(), "没有更多！",
										Toast.LENGTH_SHORT).show();
								mPullDownView.setMore(false);
							}
							adapter.notifyDataSetChanged();
							// Reapplies the active header sort so new rows follow the arrow the
							// user chose; with no arrow the reply's order stays.
							NewonRefresh();
						} catch (Exception e) {
							// 空的或坏的回复：收起刷新，保留原有的行
							e.printStackTrace();
							// Both pull states are ended because the failed reply may have come
							// from a refresh, a load-more or the timer.
							mPullDownView.onLoadMoreComplete();
							mPullDownView.onRefreshComplete();
						}
						// Placed after the try and catch so the first-load dialog closes on both
						// paths.
						pd.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only closes the dialog; the rows and the header sort
						// stay as they were.
						pd.dismiss();
					}
				});
		// 将请求实例放入网络队列
		queue.add(request);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected; a network that is still connecting counts as connected.
		return ni != null && ni.isConnectedOrConnecting();

	}

	/**
	 * Reapplies the active sort to the current rows, checking the code, change and price headers
	 * in that order, on each tick and to each reply.
	 */
	private void NewonRefresh() {

		// Ends the refresh indicator on every call, including timer ticks.
		mPullDownView.onRefreshComplete();
		// Headers are checked in the order code, change, price; the first one with an arrow wins,
		// and with none the rows are left as they are.
		if (cangpin_code.getText().equals("藏品编码↑")) {
			MyCodecompare1 myCodecompare = new MyCodecompare1();
			Collections.sort(list, myCodecompare);
			adapter = new DataAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		} else if (cangpin_code.getText().equals("藏品编码↓")) {
			MyCodecompare1 myCodecompare = new MyCodecompare1();
			Collections.sort(list, myCodecompare);
			Collections.reverse(list);
			adapter = new DataAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		} else if (zhangdie_number.getText().equals("涨跌幅↑")) {
			MyZhangCompare1 mycompare = new MyZhangCompare1();
			Collections.sort(list, mycompare);
			adapter = new DataAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		} else if (zhangdie_number.getText().equals("涨跌幅↓")) {
			MyZhangCompare1 mycompare = new MyZhangCompare1();
			Collections.sort(list, mycompare);
			Collections.reverse(list);
			adapter = new DataAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		} else if (new_price.getText().equals("最新价格↑")) {
			Mypricecompare1 mypricecompare = new Mypricecompare1();
			Collections.sort(list, mypricecompare);
			adapter = new DataAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		} else if (new_price.getText().equals("最新价格↓")) {
			Mypricecompare1 mypricecompare = new Mypricecompare1();
			Collections.sort(list, mypricecompare);
			Collections.reverse(list);
			adapter = new DataAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		}

	}

	// 首先定义一个Handler
	final Handler handler = new Handler();

	// 定义一个Runable，
	// 在里面不断调用handler.postDelayed(runnable, 1000 * 30)，就变成定时执行的了
	private Runnable runnable = new Runnable() {

		// Each run schedules the next one 30 seconds ahead before doing any work, so the loop
		// repeats until onDestroyView removes the callback.
		@Override
		public void run() {
			// 每30秒后要运行的代码
			handler.postDelayed(this, 1000 * 30);
			// The current rows are re-sorted at once, before the new fetch is even queued.
			NewonRefresh();
			// 排序时也取新数据：回复到后按表头重排
			getDate();

		}
	};

}
