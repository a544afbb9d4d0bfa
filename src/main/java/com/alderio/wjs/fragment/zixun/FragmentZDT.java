/*
 * Shows a pull-to-refresh news list, loaded one page per request, and opens a tapped item in
 * WebViewActivity. onCreateView shows a progress dialog, hooks this fragment into the
 * PullDownListView, queues the first page and binds a ZixunAdapter over the list field. pagerNum
 * is shared between the triggers and the Volley listeners. onRefresh resets it to 1 and onLoadMore
 * raises it. The response listener uses it to tell a refresh, which clears the adapter first, from
 * a load-more, which appends.
 */
package com.alderio.wjs.fragment.zixun;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alderio.wjs.activity.WebViewActivity;
import com.alderio.wjs.adapter.ZixunAdapter;
import com.alderio.wjs.bean.Notice;
import com.alderio.wjs.constants.VolleyUtil;
import com.alderio.wjs.view.PullDownListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FragmentZDT extends Fragment implements View.OnClickListener, PullDownListView.OnRefreshListioner{

	private View view;
	private ListView mListView;
	private ZixunAdapter zixunAdapter;
	private List<Notice> list = new ArrayList<Notice>();
	private PullDownListView mPullDownView;
	private Context context;
	// 第一次加载
	private ProgressDialog pd;
	/**
	 * Page number sent as the p query parameter. A value of 1 means the list is rebuilt from
	 * scratch.
	 */
	private int pagerNum = 1;
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.fragment_zixun, container, false);
		intView();
		getDate();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("title", "资讯信息");
				// The position is lowered by one before indexing the list field, so row 1 opens
				// list item 0.
				intent.putExtra("id",list.get(position -1).getId());
				startActivity(intent);
			}
		});
		return view;
	}

	
	private void getDate() {
			RequestsTask();
		// The response listener reads zixunAdapter, so it must be assigned before the first reply
		// is delivered.
		zixunAdapter = new ZixunAdapter(getActivity(), list);
		mListView.setAdapter(zixunAdapter);
		
	}

	private void intView() {
		context = getActivity();
		// Dismissed by whichever listener answers, success or error, so the first load always
		// closes it.
		pd = ProgressDialog.show(context, "正在加载…", "Please Wait...");
		mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
		mListView = mPullDownView.mListView;
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setMore(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}


	@Override
	public void onClick(View arg0) {
		
	}
	
	private void RequestsTask() {
		// The current page is appended to the URL, so pagerNum 3 requests p=3.
		String URL = "http://news.example/index.php?m=api&c=index&a=news_category&cid=57&p="+pagerNum;
		// 取得全应用共用的请求队列
		RequestQueue queue = VolleyUtil.queue(context);
		// 得到一个StringRequest对象
		StringRequest request = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String stringJson) {
						Gson gson = new Gson();
						// This local list shadows the field, and the page goes into the adapter's
						// arrays instead. Example: a refresh returning 20 items clears arrays and
						// adds 20. A load-more returning 0 items shows the no-more toast and sets
						// more to false.
						ArrayList<Notice> list = gson.fromJson(stringJson,
							    new TypeToken<List<Notice>>(){}.getType());
						if (pagerNum == 1) {
							zixunAdapter.arrays.clear();
							mPullDownView.onRefreshComplete();
							mPullDownView.setMore(true);
						} else {
							mPullDownView.onLoadMoreComplete();
							mPullDownView.setMore(true);
						}

						if (list.size() > 0) {
							zixunAdapter.arrays.addAll(list);
							zixunAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(context, "没有更多！",
									Toast.LENGTH_SHORT).show();
							mPullDownView.setMore(false);
						}
						pd.dismiss();

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						pd.dismiss();
						// The failed page ends the refresh or the load-more; a failed load-more
						// steps the page back, so the next one asks for the same page again.
						if (pagerNum == 1) {
							mPullDownView.onRefreshComplete();
						} else {
							mPullDownView.onLoadMoreComplete();
							pagerNum--;
						}
						Toast.makeText(context, "加载失败请检查网络",
								Toast.LENGTH_SHORT).show();

					}
		});
		queue.add(request);
	}

	@Override
	public void onRefresh() {
		pagerNum = 1;
		RequestsTask();
		// Each refresh binds a new adapter over the list field. The reply then clears its arrays
		// and fills them with page 1.
		zixunAdapter = new ZixunAdapter(getActivity(), list);
		mListView.setAdapter(zixunAdapter);
	}

	@Override
	public void onLoadMore() {
		// If this request fails, its error listener steps the counter back, so the next load-more
		// asks for the same page again.
		pagerNum++;
		RequestsTask();
	}

}
