/*
 * Shows a paged list of news notices in a pull-to-refresh list and opens a tapped notice in
 * WebViewActivity by its id. onCreateView inflates the layout, wires the pull-down view, queues
 * the first page request and installs the adapter. onRefresh resets the page to 1 and onLoadMore
 * advances it, and both go through RequestsTask. pagerNum is the shared state: the Volley
 * callbacks read it to decide whether a result replaces the adapter's rows and ends a refresh, or
 * appends rows and ends a load-more. An empty page turns load-more off.
 */
package com.alderio.wjs.fragment.zixun;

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

public class FragmentZXW extends Fragment implements View.OnClickListener,
		PullDownListView.OnRefreshListioner {
	private Context context;
	private View view;
	private List<Notice> list = new ArrayList<Notice>();
	private ZixunAdapter zixunAdapter;
	private PullDownListView mPullDownView;
	private ListView mListView;
	/**
	 * Page number sent as the p parameter; starts at 1, and only onRefresh sets it back to 1.
	 */
	private int pagerNum = 1;

	public FragmentZXW() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 加载layout菜单布局
		view = inflater.inflate(R.layout.fragment_zixun, container, false);
		// 初始化控件
		intView();
		// The request is only queued here and its response arrives asynchronously, so zixunAdapter
		// is set in getDate before the callback writes into it.
		getDate();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("title", "资讯信息");
				// Row positions are taken as one past the notice index, so position 1 opens item
				// 0.
				intent.putExtra("id", list.get(position - 1).getId());
				startActivity(intent);
			}
		});
		return view;
	}

	private void getDate() {
		RequestsTask();
		zixunAdapter = new ZixunAdapter(getActivity(), list);
		mListView.setAdapter(zixunAdapter);
	}

	private void intView() {
		context = getActivity();
		mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
		mListView = mPullDownView.mListView;
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setMore(true); // 需要更多
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRefresh() {
		// Setting page 1 makes the response clear the old rows before adding the new page.
		pagerNum = 1;
		RequestsTask();
		zixunAdapter = new ZixunAdapter(getActivity(), list);
		mListView.setAdapter(zixunAdapter);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request so the URL built in RequestsTask asks for the next page.
		pagerNum += 1;
		RequestsTask();
	}

	private void RequestsTask() {
		// 请求地址
		String URL = "http://www.portal.example/index.php?m=api&c=index&a=news_category&cid=56&p="
				+ pagerNum;
		// 请求对RequestQuene对象
		RequestQueue mRequestQueue = VolleyUtil.queue(context);
		StringRequest request = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String t) {
						Gson gson = new Gson();

						ArrayList<Notice> newList = gson.fromJson(t,
								new TypeToken<List<Notice>>() {
								}.getType());
						// Page 1 means a refresh or the first load, so old rows are dropped; later
						// pages append. Either branch turns load-more back on before the size
						// check below.
						if (pagerNum == 1) {
							zixunAdapter.arrays.clear();
							mPullDownView.onRefreshComplete();

							mPullDownView.setMore(true);
						} else {
							mPullDownView.onLoadMoreComplete();

							mPullDownView.setMore(true);
						}
						// An empty page marks the end: load-more stays off until a later response
						// turns it back on.
						if (newList.size() > 0) {
							zixunAdapter.arrays.addAll(newList);
							zixunAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(context, "没有更多！",Toast.LENGTH_SHORT).show();
							mPullDownView.setMore(false);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The failed page ends the refresh or the load-more; a failed load-more
						// steps the page back, so the next one asks for the same page again.
						if (pagerNum == 1) {
							mPullDownView.onRefreshComplete();
						} else {
							mPullDownView.onLoadMoreComplete();
							pagerNum--;
						}
						// 显示错误信息
						Toast.makeText(context, "加载失败请检查网络",Toast.LENGTH_SHORT).show();
					}

				});

		// 把请求加入到请求队列中
		mRequestQueue.add(request);
	}

}
