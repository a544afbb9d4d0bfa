/*
 * Shows a paged list of notices for one fixed category (cid=50), fetched as JSON over HTTP with
 * Volley and parsed by Gson into Notice objects. onCreateView builds the view through intView and
 * then loads page 1 through onRefresh. PullDownListView calls back onRefresh for pull-down and
 * onLoadMore for pull-up. Both set pagerNum and call RequestsTask, whose listeners read pagerNum
 * again when the reply arrives to decide whether to replace the rows or append to them. Tapping a
 * row opens WebViewActivity with that notice's id.
 */
package com.alderio.wjs.fragment.notice;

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
import com.alderio.wjs.adapter.NoticeAdapter;
import com.alderio.wjs.bean.Notice;
import com.alderio.wjs.constants.VolleyUtil;
import com.alderio.wjs.view.PullDownListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FragmentNNJ extends Fragment implements View.OnClickListener, PullDownListView.OnRefreshListioner {
    private View view;
    private PullDownListView mPullDownView;
    private ListView mListView;
    private NoticeAdapter adapter;
    private List<Notice> list = new ArrayList<>();
    /**
     * Page sent as the p query value; 1 marks a refresh and any higher value a load-more, and both
     * listeners branch on it.
     */
    private int pagerNum = 1;
    private Context context;
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zixun, null);
        // intView must run before onRefresh, because it sets context and mListView, which
        // onRefresh, RequestsTask and the click listener use.
        intView();
        onRefresh();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "公告信息");
                // The row position is shifted down by one before indexing list, so a tap at
                // position 1 opens list item 0.
                intent.putExtra("id", list.get(position - 1).getId());
                startActivity(intent);
            }
        });
        return view;
    }


    /**
     * 初始化控件
     */
    private void intView() {
        context = getActivity();
        pd = ProgressDialog.show(context, "正在加载…", "Please Wait...");
        mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListioner(this);
        mListView = mPullDownView.mListView;
        mPullDownView.setMore(true);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        pagerNum = 1;
        RequestsTask();
        // RequestsTask only queues the request, and the listeners that read adapter run when the
        // reply comes back. Each refresh makes a new adapter over the same list.
        adapter = new NoticeAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
    }

    /**
     * 加载
     */
    @Override
    public void onLoadMore() {
        // Raised before RequestsTask so the URL carries the next page, e.g. 2 after the first
        // load.
        pagerNum++;
        RequestsTask();
    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * In the URL, cid picks this fragment's category and p the page; with pagerNum 3 it ends in
     * p=3.
     */
    private void RequestsTask() {
        // 1. 取得全应用共用的RequestQueue对象
        String URL = "http://api.notice-portal.example/index.php?m=api&c=index&a=news_category&cid=50&p=" + pagerNum;
        RequestQueue mQueue = VolleyUtil.queue(context);
        //2. 创建一个Request请求对象，第一个参数为请求的方式，第二个参数传入请求的URL，
        //第三个参数传入响应监听器对象，用于监听服务器响应成功的情况，第四个参数传入响应监听器对象，用于监听服务器响应失败的情况
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String stringJson) {
                Gson gson = new Gson();
                List<Notice> newlist = gson.fromJson(stringJson, new
                        TypeToken<List<Notice>>() {
                        }.getType());

                // pagerNum is read when the reply arrives, not when the request was built, so a
                // value of 1 means this reply finishes a refresh.
                if (pagerNum == 1) {
                    // Old rows are dropped before page 1 is added, so a refresh replaces the list
                    // instead of appending a second copy.
                    adapter.arrays.clear();
                    mPullDownView.onRefreshComplete();
                    mPullDownView.setMore(true);
                } else {
                    mPullDownView.onLoadMoreComplete();
                    mPullDownView.setMore(true);
                }
                // An empty page ends paging: setMore(false) turns load-more off until a later
                // successful reply sets it back to true above.
                if (newlist.size() > 0) {
                    adapter.arrays.addAll(newlist);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "没有更多！", Toast.LENGTH_SHORT).show();
                    mPullDownView.setMore(false);
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                pd.dismiss();
                // The failed page ends the refresh or the load-more; a failed load-more steps the
                // page back, so the next one asks for the same page again.
                if (pagerNum == 1) {
                    mPullDownView.onRefreshComplete();
                } else {
                    mPullDownView.onLoadMoreComplete();
                    pagerNum--;
                }
                Toast.makeText(context, "加载失败请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        //3. 将Request对象添加到RequestQueue里
        mQueue.add(request);
    }
}
