/*
 * Shows a list of market quotes with pull-to-refresh. A background task fetches JSON over HTTP,
 * and Gson parses it into Market rows plus totals for volume and money. Tapping one of three
 * header labels sorts the shared list by code, price or change, and the label text itself records
 * which sort is active and its direction. A handler tick every 30 seconds re-applies that sort and
 * starts a new fetch, and each reply applies it again after filling the adapter. Tapping a row
 * opens a detail screen; the tick runs from onCreateView until onDestroyView removes it.
 */
package com.alderio.wjs.fragment.market;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import com.alderio.wjs.untils.MyCodecompare;
import com.alderio.wjs.untils.MyZhangCompare;
import com.alderio.wjs.untils.Mypricecompare;
import com.alderio.wjs.untils.RestClient;
import com.alderio.wjs.view.PullDownListView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.conn.ConnectTimeoutException;

public class FragmentMNJ extends Fragment implements View.OnClickListener,PullDownListView.OnRefreshListioner{
	private View view;
	private TextView cangpin_code,new_price,zhangdie_number;
	private TextView chengjiaoliang,zongjine;
	private ListView mListView;
	private MarketAdapter adapter;
	/**
	 * Data set handed to every adapter this fragment builds; all sorting and reversing act on it
	 * in place.
	 */
	private ArrayList<Market> list = new ArrayList<Market>();
	/**
	 * Holds the last reply that parsed far enough to yield its table; only its time is read, as
	 * the PublishDate extra when a row is tapped.
	 */
	public MarketList marketList = new MarketList();
	private PullDownListView mPullDownView;
	/**
	 * A value of 1 makes the next reply replace the rows and close the refresh indicator; anything
	 * higher makes it append and close the load-more indicator.
	 */
	private int pagerNum = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_market_zn,null);
		// Views must be bound before getDate, which sets the adapter on mListView.
		iniview();
		getDate();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MarketDetailActivity.class);
				intent.putExtra("PublishDate", marketList.getTime());
				// Row position p reads list entry p - 1, so position 1 opens the first entry;
				// PublishDate comes from the whole reply, not from the row.
				intent.putExtra("FullName", list.get(position-1).getFullname());
				intent.putExtra("Code", list.get(position-1).getCode());
				intent.putExtra("CurPrice", list.get(position-1).getCurPrice());
				intent.putExtra("CurrentGains", list.get(position-1).getCurrentGains());
				intent.putExtra("HighPrice", list.get(position-1).getHighPrice());
				intent.putExtra("LowPrice", list.get(position-1).getLowPrice());
				intent.putExtra("OpenPrice", list.get(position-1).getOpenPrice());
				intent.putExtra("YesterBalancePrice", list.get(position-1).getYesterBalancePrice());
				intent.putExtra("TotalAmount", list.get(position-1).getTotalAmount());
				intent.putExtra("TotalMoney", list.get(position-1).getTotalMoney());
				startActivity(intent);
			}
		});
		
		// The first tick comes after 30 s; runnable then reschedules itself, so the cycle
		// continues until onDestroyView removes it.
		handler.postDelayed(runnable, 30000);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the auto-refresh cycle started in onCreateView.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}
	
	/**
	 * Resets to page 1, fires an async fetch, then swaps in a new adapter over list; the reply
	 * arrives later on the UI thread and fills whichever adapter is current at that point.
	 */
	private void getDate() {
		pagerNum = 1;
		new GetListTask().execute(); 
		adapter = new MarketAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
	}

	private void iniview() {
		cangpin_code = (TextView) view.findViewById(R.id.cangpin_code);
		new_price = (TextView) view.findViewById(R.id.new_price);
		zhangdie_number = (TextView) view.findViewById(R.id.zhangdie_number);
		chengjiaoliang = (TextView) view.findViewById(R.id.chengjiaoliang);
		zongjine = (TextView) view.findViewById(R.id.zongjine);
		mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		// Load-more stays off until a reply for a page above 1 turns it on.
		mPullDownView.setMore(false);
		cangpin_code.setOnClickListener(this);
		zhangdie_number.setOnClickListener(this);
		new_price.setOnClickListener(this);
	}

	/**
	 * Pull-down handler; it runs the same fetch as getDate, and it also replaces the adapter
	 * before the reply arrives.
	 */
	@Override
	public void onRefresh() {
		pagerNum = 1;
		// Labels go back to unsorted so that fresh data is shown in server order.
		new_price.setText("最新价格");
		zhangdie_number.setText("涨跌幅");
		cangpin_code.setText("藏品编码");
		new GetListTask().execute(); 
		adapter = new MarketAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onLoadMore() {
		// Only the page counter changes here; the reply then takes the append branch of
		// onPostExecute.
		pagerNum+=1;
		new GetListTask().execute(); 
	}
	
	@Override
	public void onClick(View v) {
		// Each header cycles plain, then ↑, then ↓, then back to ↑, and its text is the sort
		// state: ↑ sorts with that header's comparator, and ↓ sorts and then reverses. Every step
		// to ↑ resets the other two labels to plain text.
		switch (v.getId()) {
		case R.id.new_price:
			if(new_price.getText().equals("最新价格")){
				new_price.setText("最新价格↑");
				cangpin_code.setText("藏品编码");
				zhangdie_number.setText("涨跌幅");
				Mypricecompare mypricecompare = new Mypricecompare();
				Collections.sort(list, mypricecompare);
				adapter = new MarketAdapter(getActivity(), list); 
				mListView.setAdapter(adapter);
			}else if(new_price.getText().equals("最新价格↑")){
				new_price.setText("最新价格↓");
				Mypricecompare mypricecompare = new Mypricecompare();
				Collections.sort(list, mypricecompare);
				Collections.reverse(list);
				adapter = new MarketAdapter(getActivity(), list); 
				mListView.setAdapter(adapter);
			}else if(new_price.getText().equals("最新价格↓")){
				new_price.setText("最新价格↑");
				cangpin_code.setText("藏品编码");
				zhangdie_number.setText("涨跌幅");
				Mypricecompare mypricecompare = new Mypricecompare();
				Collections.sort(list, mypricecompare);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			}
			break;
		case R.id.cangpin_code:
			if(cangpin_code.getText().equals("藏品编码")){
				cangpin_code.setText("藏品编码↑");
				new_price.setText("最新价格");
				zhangdie_number.setText("涨跌幅");
				MyCodecompare codecompare = new MyCodecompare();
				Collections.sort(list, codecompare);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			}else if(cangpin_code.getText().equals("藏品编码↑")){
				cangpin_code.setText("藏品编码↓");
				zhangdie_number.setText("涨跌幅");
				MyCodecompare codecompare = new MyCodecompare();
				Collections.sort(list, codecompare);
				Collections.reverse(list);
				adapter = new MarketAdapter(getActivity(), list);
				mListView.setAdapter(adapter);
			}else if(cangpin_code.getText().equals("藏品编码↓")){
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
			if(zhangdie_number.getText().equals("涨跌幅")){
				zhangdie_number.setText("涨跌幅↑");
				new_price.setText("最新价格");
				cangpin_code.setText("藏品编码");
				MyZhangCompare mycompare = new MyZhangCompare();
				Collections.sort(list, mycompare);
				adapter = new MarketAdapter(getActivity(), list); 
				mListView.setAdapter(adapter);
				}else if(zhangdie_number.getText().equals("涨跌幅↓")){
						zhangdie_number.setText("涨跌幅↑");
						new_price.setText("最新价格");
						cangpin_code.setText("藏品编码");
					MyZhangCompare mycompare = new MyZhangCompare();
					Collections.sort(list, mycompare);
				adapter = new MarketAdapter(getActivity(), list); 
				mListView.setAdapter(adapter);
				}else if(zhangdie_number.getText().equals("涨跌幅↑")){
					zhangdie_number.setText("涨跌幅↓");
					// Reverses without sorting, so this step depends on list still being in
					// comparator order from the ↑ step or from the last NewonRefresh.
					Collections.reverse(list);
					adapter = new MarketAdapter(getActivity(), list); 
					mListView.setAdapter(adapter);
				}
			break;
		default:
			break;
		}
	}
	
	class GetListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the request throws, which makes onPostExecute fail at the replace call
			// and land in its catch.
			String response = null;
			try {
				RestClient client = new RestClient("http://203.0.113.10:16929/tradeweb/hq/getHqV_lbData.jsp");
				client.Execute(RestClient.RequestMethod.GET);
				response=client.getResponse();
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Removes every occurrence of six consecutive newlines; for example, a run of
				// seven newlines leaves one behind.
				String json = result.replace("\n\n\n\n\n\n", "");
				Gson gson = new Gson();
				// An empty body parses to null and throws here, so the table that row taps read stays.
				MarketList parsed = gson.fromJson(json, MarketList.class);
				ArrayList<Market> mList = parsed.getTables();
				marketList = parsed;
				// A missing or non-numeric total throws here, after marketList is already updated,
				// so the rows are left unchanged.
				double chengjiao = Double.parseDouble(marketList.getSumNum());//数量
				double zongjine = Double.parseDouble(marketList.getSumMoney());//金额
				DecimalFormat df   = new DecimalFormat("0.00");
				// Scales the totals to units of 亿 and 万 with two decimals; for example, SumMoney
				// 250000000 gives "2.50" and SumNum 123456 gives "12.35".
				String moneyYi = df.format(zongjine*0.00000001);
				String volumeWan = df.format(chengjiao*0.0001);
				
				FragmentMNJ.this.chengjiaoliang.setText(volumeWan+"万");
				FragmentMNJ.this.zongjine.setText(moneyYi+"亿");
				
				// On page 1 the adapter's rows are cleared first, so the reply replaces them
				// rather than extending them.
				if (pagerNum == 1) {
					adapter.arrays.clear();
					mPullDownView.onRefreshComplete();
					mPullDownView.setMore(false);
				} else {
					mPullDownView.onLoadMoreComplete();
					mPullDownView.setMore(true);
				}
				// An empty table shows a toast and turns load-more off, even on page 1.
				if (mList.size() > 0) {
					adapter.arrays.addAll(mList);
				} else {
					Toast.makeText(getActivity(), "没有更多！", Toast.LENGTH_SHORT).show();
					mPullDownView.setMore(false);
				}
				adapter.notifyDataSetChanged();
				// The re-sort runs after the rows are added, so an active header order carries
				// over to each fetch.
				NewonRefresh();

			} catch (Exception e) {
				e.printStackTrace();
				// Both indicators are closed, since the failed request may have been either a
				// refresh or a load-more.
				mPullDownView.onLoadMoreComplete();
				mPullDownView.onRefreshComplete();
			}
		}
	}
	
	public boolean isNetworkConnected() {  
        // Returns false when there is no active network, and true only when the active one is
        // connected or connecting.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo ni = cm.getActiveNetworkInfo();  
        return ni != null && ni.isConnectedOrConnecting();  
    } 
	
	// Re-applies the active sort order, on each tick and to each reply.
	private void NewonRefresh() {
		// The pull indicator is closed first. With an active sort, the local list is re-sorted.
		mPullDownView.onRefreshComplete();
		// The headers are checked in a fixed order, code, then change, then price, and only the
		// first arrow found is applied; with no arrow, neither list nor the adapter changes.
		if(cangpin_code.getText().equals("藏品编码↑")){
			MyCodecompare myCodecompare = new MyCodecompare();
			Collections.sort(list, myCodecompare);
			adapter = new MarketAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		}else if(cangpin_code.getText().equals("藏品编码↓")){
			MyCodecompare myCodecompare = new MyCodecompare();
			Collections.sort(list, myCodecompare);
			Collections.reverse(list);
			adapter = new MarketAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
		}else if(zhangdie_number.getText().equals("涨跌幅↑")){
			MyZhangCompare mycompare = new MyZhangCompare();
			Collections.sort(list, mycompare);
			adapter = new MarketAdapter(getActivity(), list); 
			mListView.setAdapter(adapter);
		}else if(zhangdie_number.getText().equals("涨跌幅↓")){
			MyZhangCompare mycompare = new MyZhangCompare();
			Collections.sort(list, mycompare);
			Collections.reverse(list);
			adapter = new MarketAdapter(getActivity(), list); 
			mListView.setAdapter(adapter);
		}else if(new_price.getText().equals("最新价格↑")){
			Mypricecompare mypricecompare = new Mypricecompare();
			Collections.sort(list, mypricecompare);
			adapter = new MarketAdapter(getActivity(), list); 
			mListView.setAdapter(adapter);
		}else if(new_price.getText().equals("最新价格↓")){
			Mypricecompare mypricecompare = new Mypricecompare();
			Collections.sort(list, mypricecompare);
			Collections.reverse(list);
			adapter = new MarketAdapter(getActivity(), list); 
			mListView.setAdapter(adapter);
		}
	}
	
	/**
	 * The no-argument Handler posts to the Looper of the thread that builds the fragment, so
	 * runnable and its view updates run on that thread.
	 */
	final Handler handler = new Handler(); 
	private Runnable runnable = new Runnable() { 
       public void run() { 
           handler.postDelayed(this, 30000);// 打开定时器，30s后执行runnable 
           // This call re-sorts the current rows right away, before the new reply arrives.
           NewonRefresh();
           // A sorted list is fetched too; the reply is sorted again by the headers.
           getDate();
       } 
    }; 
    
}
