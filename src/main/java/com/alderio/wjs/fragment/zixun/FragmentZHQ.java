/*
 * Shows a pull-to-refresh news list for another category and opens a tapped item in
 * WebViewActivity with its id. The steps match FragmentZDT. intView shows a progress dialog and
 * registers this fragment as the refresh listener. getDate queues page 1 and binds the adapter.
 * pagerNum links onRefresh and onLoadMore to the listeners, which use it to either replace the
 * adapter's rows or append a page. Only the category id in the request URL differs.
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

public class FragmentZHQ extends Fragment implements View.OnClickListener, PullDownListView.OnRefreshListioner{

	private View view;

	private List<Notice> list = new ArrayList<Notice>();
	private ListView mListView;
	private PullDownListView mPullDownView;
	private ZixunAdapter zixunAdapter;
	// 第一次加载
	private ProgressDialog pd;
	/**
	 * Starts at 1. The listeners treat 1 as a refresh and any higher value as a load-more.
	 */
	private int pagerNum = 1;
	
	private Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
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
				// Items are read at position minus one, so the row at position 2 opens list item
				// 1.
				intent.putExtra("id",list.get(position -1).getId());
				startActivity(intent);
			}
		});
		return view;
	}

	
	private void getDate() {
		RequestsTask();
		// zixunAdapter is assigned here, after the request is queued. The success listener clears
		// and fills its arrays, so it must exist before a reply arrives.
		zixunAdapter = new ZixunAdapter(getActivity(), list);
		mListView.setAdapter(zixunAdapter);
		
	}

	private void intView() {
		context = getActivity();
		// Shown once per view creation. Every later success or error calls dismiss again.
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
		// Only the cid value differs from FragmentZDT. The page number goes at the end, for
		// example p=2 after one load-more.
		String URL = "http://news.example/index.php?m=api&c=index&a=news_category&cid=55&p="+pagerNum;
		// 取得全应用共用的请求队列
		RequestQueue queue = VolleyUtil.queue(context);
		// 得到一个StringRequest对象
		StringRequest request = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String stringJson) {
						Gson gson = new Gson();
						ArrayList<Notice> list = gson.fromJson(stringJson,
							    new TypeToken<List<Notice>>(){}.getType());
						// A refresh wipes the old rows before adding the new page. A load-more
						// keeps them and appends.
						if (pagerNum == 1) {
							zixunAdapter.arrays.clear();
							mPullDownView.onRefreshComplete();
							mPullDownView.setMore(true);
						} else {
							mPullDownView.onLoadMoreComplete();
							mPullDownView.setMore(true);
						}

						// An empty page stops further load-more, so with pages 1 and 2 full and
						// page 3 empty, pulling up after page 3 asks for nothing more.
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
		// A fresh adapter is bound over the list field, and the page-1 reply then replaces its
		// rows.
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
