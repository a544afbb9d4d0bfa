/*
 * Shows a pull-to-refresh list of product rows fetched as JSON from a market endpoint, and lets
 * the user sort it by tapping one of three column headers. onCreateView wires the views, starts a
 * GetListTask and a 30-second Handler tick, and each tick and each reply then passes through
 * NewonRefresh, which reapplies whichever sort the headers show. The header texts themselves hold
 * the sort state: a trailing arrow marks the active column and its direction. Every sort reorders
 * the shared list in place and sets a fresh DataAdapter over it.
 */
package com.alderio.wjs.fragment.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import com.alderio.wjs.adapter.DataAdapter;
import com.alderio.wjs.bean.Data;
import com.alderio.wjs.untils.MyCodecompare1;
import com.alderio.wjs.untils.MyZhangCompare1;
import com.alderio.wjs.untils.Mypricecompare1;
import com.alderio.wjs.untils.RestClient;
import com.alderio.wjs.view.PullDownListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class FragmentDNJ extends Fragment implements View.OnClickListener,PullDownListView.OnRefreshListioner {
	/**
	 * Rows handed to every DataAdapter built here; sorts and reverses reorder this one list in
	 * place.
	 */
	private List<Data> list = new ArrayList<Data>();
	private ListView mListView ;
	private PullDownListView mPullDownView;
	private DataAdapter adapter ;
	LinearLayout linea2;
	/**
	 * 1 tells the next reply to replace the rows; any higher value makes it append them.
	 */
	private int pagerNum = 1;
	private TextView cangpin_code,new_price,zhangdie_number;
	private View include2;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_market_zn, null);
		iniview();
		 // The task's reply is delivered on the main thread only after this method returns, so the
		 // adapter built on the next line exists before onPostExecute touches it.
		 getDate();
		 adapter = new DataAdapter(getActivity(),list);
		 adapter.notifyDataSetChanged();
		 mPullDownView.setMore(false);
		 mListView.setAdapter(adapter);
		// The first tick runs 30000 ms after the view is built; from then on the runnable reposts
		// itself.
		handler.postDelayed(runnable, 30000);
		return view;
	}
	@Override
	public void onDestroyView() {
		// The tick started with the view stops with it.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}
	private void getDate(){
		new GetListTask().execute();
	}
	private void iniview() {
		cangpin_code = (TextView) view.findViewById(R.id.cangpin_code);
		new_price = (TextView) view.findViewById(R.id.new_price);
		zhangdie_number = (TextView) view.findViewById(R.id.zhangdie_number);
		include2 = view.findViewById(R.id.include2);
		include2.setVisibility(View.GONE);
		mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		// The adapter is set on the list view held inside the pull-down widget, not on the widget
		// itself.
		mListView = mPullDownView.mListView;
		cangpin_code.setOnClickListener(this);
		zhangdie_number.setOnClickListener(this);
		new_price.setOnClickListener(this);
	}
	

	@Override
	public void onRefresh() {
		pagerNum = 1;
		// Removing the arrows from all headers shows the reloaded rows in server order.
		new_price.setText("最新价格"); //把箭头去除
		zhangdie_number.setText("涨跌幅");	
		cangpin_code.setText("藏品编码");
		new GetListTask().execute();
		// The adapter is rebuilt right after the task starts, so the reply later clears and fills
		// this adapter's arrays rather than the previous one's.
		adapter = new DataAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		
	}
	@Override
	public void onLoadMore() {
		// The request URL stays the same for every page; the counter only steers onPostExecute
		// into its append branch.
		pagerNum++;
		new GetListTask().execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_price:
			// Plain or ↓ moves to ↑: the list is sorted with Mypricecompare1 and the other two
			// headers lose their arrows. ↑ moves to ↓: the list is sorted again and then reversed,
			// and the other headers are left as they are.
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
			// Same cycle as the price header, but going from ↑ to ↓ resets only the change header,
			// so the price header keeps whatever text it already shows.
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
			// Plain or ↓ sorts with MyZhangCompare1 and resets the other headers. ↑ to ↓ only
			// reverses the current order without sorting first, so it depends on the list still
			// being in the order the ↑ sort left it.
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
				zhangdie_number.setText("涨跌幅↓");
				Collections.reverse(list);
				adapter = new DataAdapter(getActivity(), list);
				mListView.setAdapter(adapter);

			}
			break;
		}
	}
	class GetListTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			 // Stays null when either catch runs, and onPostExecute receives that null.
			 String result = null;
			try {
				RestClient client = new RestClient("http://www.market.example/Handler/Information.ashx?option=ProductDataList&order=CurrentGains%20desc&source=njs");
		           client.Execute(RestClient.RequestMethod.GET);
		           result = client.getResponse();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
				try{
				// Only an exact run of six newlines is removed, so a body with five or seven in a
				// row keeps them.
				String json = result.replace("\n\n\n\n\n\n", "");
				Gson gson = new Gson();
				// A null result throws at replace, and an empty body makes fromJson return null,
				// which throws below; both end in the catch block before the rows are touched, which
				// ends whichever of refresh or load-more is showing.
				ArrayList<Data> arrayList = gson.fromJson(json, new TypeToken<ArrayList<Data>>(){}.getType());
				if (arrayList == null) {
					throw new JsonParseException("empty body");
				}
				// On a first page, clearing the rows before the new ones are added keeps the rows
				// from doubling, and ending the refresh animation hides the load-more footer.
				if (pagerNum == 1) {
					adapter.arrays.clear();
					mPullDownView.onRefreshComplete();
					mPullDownView.setMore(false);
				} else {
					mPullDownView.onLoadMoreComplete();
					// Load-more stays enabled after an appended page until a reply comes back
					// empty.
					mPullDownView.setMore(true);
				}
				// An empty array still clears a first page, so refreshing against an empty server
				// reply leaves an empty list followed by the toast.
				if (arrayList.size() > 0) {
					adapter.arrays.addAll(arrayList);
				} else {
					Toast.makeText(getActivity(), "没有更多！", Toast.LENGTH_SHORT)
							.show();
					mPullDownView.setMore(false);
				}
				adapter.notifyDataSetChanged();
				// Applies the header's current sort to the rows that just arrived, so a reply does
				// not show in server order while an arrow is visible.
				NewonRefresh();
			  	}catch (Exception e) {
				e.printStackTrace();
				// Both completion calls run because the catch cannot tell whether a refresh or a
				// load-more started the task.
				mPullDownView.onLoadMoreComplete();
				mPullDownView.onRefreshComplete();
			  	}
				
	}
	}
	//时间
	final Handler handler = new   Handler(); 
	private Runnable runnable = new Runnable() {   
	             @Override  
	             public void run() {   
	                // Reposting before doing the work keeps the 30-second tick scheduled even if
	                // the resort or the task start below throws.
	                handler.postDelayed(this, 30 * 1000 ); //每30秒调用一次
	                NewonRefresh();  
	                // A sorted list is fetched too; the reply is sorted again by the headers.
	                getDate();
	             }   
	};  
	
	
	/*
	 * 判断网络是否连接
	 */
	public boolean isNetworkConnected() {
		Context context =getActivity();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// An absent active network gives false, and so does one that is neither connected nor
		// connecting.
		return ni != null && ni.isConnectedOrConnecting();
	} 
	/**
	 * Re-sorts the current rows in place when a header shows an arrow, checking code, then change,
	 * then price; on each tick and to each reply.
	 */
	private void NewonRefresh(){
		// Called on every tick too, so a refresh animation is stopped every 30 seconds whether or
		// not a reply has arrived.
		mPullDownView.onRefreshComplete();
		// Only the first header whose text carries an arrow is applied; the header clicks normally
		// leave at most one arrow, so the order of these checks matters only if several headers
		// show one.
		if(cangpin_code.getText().equals("藏品编码↑")){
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
		} else if (zhangdie_number.getText().equals("涨跌幅↑") ) {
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
}
