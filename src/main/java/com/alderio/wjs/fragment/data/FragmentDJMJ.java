/*
 * Shows one exchange's product rows in a pull-down list that is fetched from a fixed endpoint,
 * refetched every 30 seconds and sortable by tapping one of three column headers. GetListTask
 * fetches the JSON on a background thread and, back on the main thread, either replaces the rows
 * (pagerNum 1) or appends them, then calls NewonRefresh. The sort state lives only in the header
 * texts: a header whose text ends in ↑ or ↓ is the active sort, and onClick, onRefresh and
 * NewonRefresh all read or rewrite those texts. The 30-second tick is posted when the view is
 * created and removed in onDestroyView.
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

public class FragmentDJMJ extends Fragment implements View.OnClickListener, PullDownListView.OnRefreshListioner {

    /**
     * Rows behind the list; every sort in this class reorders this list in place and then wraps it
     * in a fresh DataAdapter.
     */
    private List<Data> list = new ArrayList<Data>();
    private PullDownListView mPullDownView;
    private ListView mListView;
    private DataAdapter adapter;
    private TextView cangpin_code, new_price, zhangdie_number;
    private View view;
    LinearLayout linea2;
    /**
     * 1 means the next reply replaces the rows, and any higher value means it is appended;
     * onRefresh resets it to 1 and onLoadMore raises it.
     */
    private int pagerNum = 1;
    private View include2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market_zn, null);
        iniview();
        // The reply reaches onPostExecute on the main thread only after this method returns, so
        // adapter is already assigned by the lines below when the reply is applied.
        getDate();
        adapter = new DataAdapter(getActivity(), list);
        adapter.notifyDataSetChanged();
        // Load-more starts off; only a reply for a page above 1 turns it back on.
        mPullDownView.setMore(false);
        mListView.setAdapter(adapter);
        // The first tick comes after 30000 ms; each tick reposts itself, so the cycle runs until
        // onDestroyView removes it.
        handler.postDelayed(runnable, 30000);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The tick started with the view stops with it.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    private void getDate() {
        new GetListTask().execute();
    }

    private void iniview() {
        cangpin_code = (TextView) view.findViewById(R.id.cangpin_code);
        new_price = (TextView) view.findViewById(R.id.new_price);
        zhangdie_number = (TextView) view.findViewById(R.id.zhangdie_number);
        include2 = view.findViewById(R.id.include2);
        // The view with id include2 is hidden here and never shown again in this class.
        include2.setVisibility(View.GONE);
        mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListioner(this);
        // The inner ListView is used directly, so the adapter is set on it and not on
        // mPullDownView.
        mListView = mPullDownView.mListView;


        cangpin_code.setOnClickListener(this);
        zhangdie_number.setOnClickListener(this);
        new_price.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Back to page 1 so the reply replaces the rows, and all three headers lose their arrows,
        // so NewonRefresh leaves the fresh reply in the order it arrives.
        pagerNum = 1;
        new_price.setText("最新价格");
        zhangdie_number.setText("涨跌幅");
        cangpin_code.setText("藏品编码");
        new GetListTask().execute();
        // onPostExecute reads the adapter field when the reply arrives, so it fills whichever
        // adapter is set at that moment, normally this one.
        adapter = new DataAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // Any page above 1 makes the reply be appended and turns load-more back on.
        pagerNum++;
        new GetListTask().execute();
    }

    /**
     * The String parameters and the progress type are not used; the request is fixed and the body
     * is passed to onPostExecute as a string.
     */
    class GetListTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed request leaves result null, and an empty body makes Gson return null.
            // Either case throws inside this block before the rows are touched and lands in the
            // catch, which ends both the refresh and the load-more spinners.
            try {
                // Removes every occurrence of six consecutive newlines; a longer run keeps its
                // remainder, for example eight newlines leave two.
                result = result.replace("\n\n\n\n\n\n", "");
                Gson gson = new Gson();
                // 解析json字符串
                ArrayList<Data> arrayList = gson.fromJson(result,
                        new TypeToken<ArrayList<Data>>() {
                        }.getType());
                if (arrayList == null) {
                    throw new JsonParseException("empty body");
                }
                // Page 1 drops the old rows and ends the pull-down spinner; later pages end the
                // load-more spinner and allow another load-more.
                if (pagerNum == 1) {
                    adapter.arrays.clear();
                    mPullDownView.onRefreshComplete();
                    mPullDownView.setMore(false);
                } else {
                    mPullDownView.onLoadMoreComplete();
                    mPullDownView.setMore(true);
                }
                // An empty array adds nothing, shows the no-more toast and turns load-more off, on
                // page 1 as well.
                if (arrayList.size() > 0) {
                    adapter.arrays.addAll(arrayList);
                } else {
                    Toast.makeText(getActivity(), "没有更多！", Toast.LENGTH_SHORT).show();
                    mPullDownView.setMore(false);
                }
                adapter.notifyDataSetChanged();
                // Re-applies the active header sort to list and ends any refresh spinner still
                // showing.
                NewonRefresh();
            } catch (Exception e) {
                e.printStackTrace();
                mPullDownView.onLoadMoreComplete();
                mPullDownView.onRefreshComplete();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception, the connect timeout included, is only printed and leaves this null.
            String result = null;
            RestClient client;
            try {
            	//金马甲
                client = new RestClient(
                        "http://data.example/Handler/Information.ashx?option=ProductDataList&order=CurrentGains%20desc&source=jmj");
                client.Execute(RestClient.RequestMethod.GET);
                result = client.getResponse();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public void onClick(View v) {
        // Each header cycles plain, then ↑, then ↓, then ↑ again; ↑ is the comparator's order and
        // ↓ its reverse. Moving a header to ↑ always clears the arrows from the other two.
        switch (v.getId()) {
            case R.id.new_price:
                if (new_price.getText().equals("最新价格")) {
                    new_price.setText("最新价格" + "↑");
                    cangpin_code.setText("藏品编码");
                    zhangdie_number.setText("涨跌幅");
                    Mypricecompare1 mypricecompare = new Mypricecompare1();
                    Collections.sort(list, mypricecompare);
                    adapter = new DataAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                } else if (new_price.getText().equals("最新价格" + "↑")) {
                    new_price.setText("最新价格" + "↓");
                    Mypricecompare1 mypricecompare = new Mypricecompare1();
                    Collections.sort(list, mypricecompare);
                    Collections.reverse(list);
                    adapter = new DataAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                } else if (new_price.getText().equals("最新价格" + "↓")) {
                    new_price.setText("最新价格" + "↑");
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
                    cangpin_code.setText("藏品编码" + "↑");
                    new_price.setText("最新价格");
                    zhangdie_number.setText("涨跌幅");
                    MyCodecompare1 codecompare = new MyCodecompare1();
                    Collections.sort(list, codecompare);
                    adapter = new DataAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                } else if (cangpin_code.getText().equals("藏品编码" + "↑")) {
                    cangpin_code.setText("藏品编码" + "↓");
                    zhangdie_number.setText("涨跌幅");
                    MyCodecompare1 codecompare = new MyCodecompare1();
                    Collections.sort(list, codecompare);
                    Collections.reverse(list);
                    adapter = new DataAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                } else if (cangpin_code.getText().equals("藏品编码" + "↓")) {
                    cangpin_code.setText("藏品编码" + "↑");
                    new_price.setText("最新价格");
                    zhangdie_number.setText("涨跌幅");
                    MyCodecompare1 codecompare = new MyCodecompare1();
                    Collections.sort(list, codecompare);
                    adapter = new DataAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                }
                break;
            case R.id.zhangdie_number:
                // The change header keeps the same cycle as the others, but its branches test
                // plain, then ↓, then ↑.
                if (zhangdie_number.getText().equals("涨跌幅")) {
                	zhangdie_number.setText("涨跌幅" + "↑");
                    new_price.setText("最新价格");
                    cangpin_code.setText("藏品编码");
					MyZhangCompare1 mycompare = new MyZhangCompare1();
					Collections.sort(list, mycompare);
					adapter = new DataAdapter(getActivity(), list);
					mListView.setAdapter(adapter);
                } else if (zhangdie_number.getText().equals("涨跌幅" + "↓")) {
                	zhangdie_number.setText("涨跌幅" + "↑");
                    new_price.setText("最新价格");
                    cangpin_code.setText("藏品编码");
					MyZhangCompare1 mycompare = new MyZhangCompare1();
					Collections.sort(list, mycompare);
					adapter = new DataAdapter(getActivity(), list);
					mListView.setAdapter(adapter);

                } else if (zhangdie_number.getText().equals("涨跌幅" + "↑")) {
                	zhangdie_number.setText("涨跌幅" + "↓");
					// Unlike the other headers, ↑ to ↓ here only reverses list as it stands, which
					// relies on it still being in comparator order from the ↑ state.
					Collections.reverse(list);
					adapter = new DataAdapter(getActivity(), list);
					mListView.setAdapter(adapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when there is an active network that is connected or connecting; when
     * getActiveNetworkInfo gives null this returns false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Built with no Looper argument, so it posts to the thread that creates this fragment; the
     * ticks sort list and replace the adapter on that thread.
     */
    final Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the 30-second cycle going even if the work below throws.
            handler.postDelayed(this, 30000);
            NewonRefresh();
            // A sorted list is fetched too; the reply is sorted again by the headers.
            getDate();
        }
    };

    /**
     * Checks the headers in the order code, change, price. The first one showing an arrow is
     * re-applied to the current list, on each tick and to each reply.
     */
    private void NewonRefresh() {
        mPullDownView.onRefreshComplete();
        if (cangpin_code.getText().equals("藏品编码" + "↑")) {
            MyCodecompare1 myCodecompare = new MyCodecompare1();
            Collections.sort(list, myCodecompare);
            adapter = new DataAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (cangpin_code.getText().equals("藏品编码" + "↓")) {
            MyCodecompare1 myCodecompare = new MyCodecompare1();
            Collections.sort(list, myCodecompare);
            Collections.reverse(list);
            adapter = new DataAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (zhangdie_number.getText().equals("涨跌幅" + "↑")) {
            MyZhangCompare1 mycompare = new MyZhangCompare1();
            Collections.sort(list, mycompare);
            adapter = new DataAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (zhangdie_number.getText().equals("涨跌幅" + "↓")) {
            MyZhangCompare1 mycompare = new MyZhangCompare1();
            Collections.sort(list, mycompare);
            Collections.reverse(list);
            adapter = new DataAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (new_price.getText().equals("最新价格" + "↑")) {
            Mypricecompare1 mypricecompare = new Mypricecompare1();
            Collections.sort(list, mypricecompare);
            adapter = new DataAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (new_price.getText().equals("最新价格" + "↓")) {
            Mypricecompare1 mypricecompare = new Mypricecompare1();
            Collections.sort(list, mypricecompare);
            Collections.reverse(list);
            adapter = new DataAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        }
    }

}
