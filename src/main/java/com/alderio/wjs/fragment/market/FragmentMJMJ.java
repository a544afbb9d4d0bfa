/*
 * Shows a market quote list that is fetched from one server endpoint, fetched again every 30
 * seconds and on pull-down or pull-up, and sorted on the client by code, price or change. The
 * three header TextViews also hold the sort state: onClick, onRefresh and NewonRefresh read and
 * write their text, with or without an up or down arrow, to decide how list is ordered. Each reply
 * goes through RequestsTask's callback to parseJSON, which fills the volume and amount totals and
 * the adapter rows, and then NewonRefresh applies the active sort again. Tapping a row passes that
 * row's fields to MarketDetailActivity.
 */
package com.alderio.wjs.fragment.market;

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

public class FragmentMJMJ extends Fragment implements View.OnClickListener, PullDownListView.OnRefreshListioner {

    private View view;

    private PullDownListView mPullDownView;
    private ListView mListView;
    private MarketAdapter adapter;//市场适配器
    /**
     * Rows that the header sorts and row clicks act on; every adapter in this class is built over
     * it.
     */
    private ArrayList<Market> list = new ArrayList<Market>();//集合
    private Context mContext;
    /**
     * Holds the last parsed reply and is replaced on every response; its time is sent as
     * PublishDate when a row is tapped.
     */
    public MarketList marketList = new MarketList();
    /**
     * 1 means the next reply replaces the rows; anything higher means the reply is appended. See
     * parseJSON.
     */
    private int pagerNum = 1;
    /**
     * Bound to the looper of the thread that creates the fragment; it carries the 30-second
     * refresh timer.
     */
    final Handler handler = new Handler();

    //----定义控件-----
    private TextView cangpin_code;
    private TextView new_price;
    private TextView zhangdie_number;
    private TextView chengjiaoliang;
    private TextView zongjine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market_zn, null);
        iniview();
        getDate();
        adapter = new MarketAdapter(getActivity(),
                list);
        adapter.notifyDataSetChanged();
        // Pull-up loading starts disabled; only a reply that arrives while pagerNum is above 1
        // turns it on in parseJSON.
        mPullDownView.setMore(false);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        MarketDetailActivity.class);
                intent.putExtra("PublishDate", marketList.getTime());
                // Rows are read at position - 1, so ListView position 1 maps to list.get(0), and
                // position 0 has no entry in list.
                intent.putExtra("FullName", list.get(position - 1).getFullname());
                intent.putExtra("Code", list.get(position - 1).getCode());
                intent.putExtra("CurPrice", list.get(position - 1).getCurPrice());
                intent.putExtra("CurrentGains", list.get(position - 1).getCurrentGains());
                intent.putExtra("HighPrice", list.get(position - 1).getHighPrice());
                intent.putExtra("LowPrice", list.get(position - 1).getLowPrice());
                intent.putExtra("OpenPrice", list.get(position - 1).getOpenPrice());
                intent.putExtra("YesterBalancePrice", list.get(position - 1).getYesterBalancePrice());
                intent.putExtra("TotalAmount", list.get(position - 1).getTotalAmount());
                intent.putExtra("TotalMoney", list.get(position - 1).getTotalMoney());
                startActivity(intent);
            }
        });

        // The first tick runs after 30000 ms; the runnable then posts itself again, so ticks
        // repeat until onDestroyView removes them.
        handler.postDelayed(runnable, 30000);// 打开定时器，执行操作

        return view;
    }

    @Override
    public void onDestroyView() {
        // 关闭定时器
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }


    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The next tick is scheduled before the refresh work, so the interval is measured from
            // the start of each tick.
            handler.postDelayed(this, 30000);
            // Applies the current header sort to list again and ends any pull-down animation
            // before the new request goes out.
            NewonRefresh();
            // A sorted table is fetched too; the reply is sorted again by the headers.
            getDate();
        }
    };

    private void getDate() {
        RequestsTask();
    }

    private void iniview() {
        mContext = getActivity();

        cangpin_code = (TextView) view.findViewById(R.id.cangpin_code);
        new_price = (TextView) view.findViewById(R.id.new_price);
        zhangdie_number = (TextView) view.findViewById(R.id.zhangdie_number);

        chengjiaoliang = (TextView) view.findViewById(R.id.chengjiaoliang);
        zongjine = (TextView) view.findViewById(R.id.zongjine);

        mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListioner(this);
        // The list view inside the pull-down container; item clicks and adapters are set on it.
        mListView = mPullDownView.mListView;

        // chengjiaoliang and zongjine get no listener; parseJSON writes the totals into them.
        cangpin_code.setOnClickListener(this);
        zhangdie_number.setOnClickListener(this);
        new_price.setOnClickListener(this);

    }

    @Override
    public void onRefresh() {// 下拉刷新
        // Clearing every arrow puts the headers back to the unsorted state, so the fresh data
        // shows in server order.
        pagerNum = 1;
        new_price.setText("最新价格");
        zhangdie_number.setText("涨跌幅");
        cangpin_code.setText("藏品编码");

        // pagerNum is 1 at this point, so parseJSON clears the rows before it adds the reply.
        RequestsTask();
        // The adapter is rebuilt over list right away, before the reply arrives; the reply's rows
        // come in through the adapter later.
        adapter = new MarketAdapter(getActivity(),
                list);

        mListView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {// 上拉加载

        // The counter is not sent to the server; a value above 1 only makes parseJSON append and
        // call onLoadMoreComplete.
        pagerNum++;
        RequestsTask();
    }

    @Override
    public void onClick(View v) {
        // Each header cycles through its texts: no arrow to ↑ (comparator order, other headers
        // reset), ↑ to ↓ (sorted, then reversed), ↓ back to ↑. The text itself is the state, so
        // these literal strings must match the ones in onRefresh and NewonRefresh exactly.
        switch (v.getId()) {
            case R.id.new_price:
                if (new_price.getText().equals("最新价格")) {
                    new_price.setText("最新价格↑");
                    cangpin_code.setText("藏品编码");
                    zhangdie_number.setText("涨跌幅");
                    Mypricecompare mypricecompare = new Mypricecompare();
                    Collections.sort(list, mypricecompare);
                    adapter = new MarketAdapter(getActivity(),
                            list);
                    mListView.setAdapter(adapter);
                } else if (new_price.getText().equals("最新价格↑")) {
                    // The other headers are not reset here; both were already cleared when this
                    // header reached ↑.
                    new_price.setText("最新价格↓");
                    Mypricecompare mypricecompare = new Mypricecompare();
                    Collections.sort(list, mypricecompare);
                    Collections.reverse(list);
                    adapter = new MarketAdapter(getActivity(),
                            list);
                    mListView.setAdapter(adapter);
                } else if (new_price.getText().equals("最新价格↓")) {
                    new_price.setText("最新价格↑");
                    cangpin_code.setText("藏品编码");
                    zhangdie_number.setText("涨跌幅");
                    Mypricecompare mypricecompare = new Mypricecompare();
                    Collections.sort(list, mypricecompare);
                    adapter = new MarketAdapter(getActivity(),
                            list);
                    mListView.setAdapter(adapter);
                }
                break;
            case R.id.cangpin_code:
                if (cangpin_code.getText().equals("藏品编码")) {
                    cangpin_code.setText("藏品编码↑");
                    new_price.setText("最新价格");
                    zhangdie_number.setText("涨跌幅");
                    MyCodecompare codecompare = new MyCodecompare();
                    Collections.sort(list, codecompare);
                    adapter = new MarketAdapter(getActivity(),
                            list);
                    mListView.setAdapter(adapter);
                } else if (cangpin_code.getText().equals("藏品编码↑")) {
                    // Only zhangdie_number is reset here; new_price was cleared when this header
                    // reached ↑.
                    cangpin_code.setText("藏品编码↓");
                    zhangdie_number.setText("涨跌幅");
                    MyCodecompare codecompare = new MyCodecompare();
                    Collections.sort(list, codecompare);
                    Collections.reverse(list);
                    adapter = new MarketAdapter(getActivity(),
                            list);
                    mListView.setAdapter(adapter);
                } else if (cangpin_code.getText().equals("藏品编码↓")) {
                    cangpin_code.setText("藏品编码↑");
                    new_price.setText("最新价格");
                    zhangdie_number.setText("涨跌幅");
                    MyCodecompare codecompare = new MyCodecompare();
                    Collections.sort(list, codecompare);
                    adapter = new MarketAdapter(getActivity(),
                            list);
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
                    adapter = new MarketAdapter(getActivity(),
                            list);
                    mListView.setAdapter(adapter);
                } else if (zhangdie_number.getText().equals("涨跌幅↓")) {
                    zhangdie_number.setText("涨跌幅↑");
                    new_price.setText("最新价格");
                    cangpin_code.setText("藏品编码");
                    MyZhangCompare mycompare = new MyZhangCompare();
                    Collections.sort(list, mycompare);
                    adapter = new MarketAdapter(getActivity(),
                            list);
                    mListView.setAdapter(adapter);
                } else if (zhangdie_number.getText().equals("涨跌幅↑")) {
                    zhangdie_number.setText("涨跌幅↓");
                    // Flips the current order without sorting, so the result is descending only
                    // while list still holds the ↑ order from the previous click or from
                    // NewonRefresh.
                    Collections.reverse(list);
                    adapter = new MarketAdapter(getActivity(),
                            list);
                    mListView.setAdapter(adapter);
                }

                break;
        }

    }

    /**
     * 请求数据
     */
    private void RequestsTask() {
        String URL = "http://203.0.113.10:16929/tradeweb/hq/getHqV_lbData.jsp";
        // GET request; the callback runs parseJSON, then applies the header sort again, then
        // refreshes the adapter. The URL carries no page number.
        VolleyUtil.requestOfGetTask(mContext, URL, new VolleyUtil.getJsonOfPost() {
            @Override
            public void getjsonOfpost(JSONObject jsonObject) {
                parseJSON(jsonObject);
                // The header sort is applied again after each parse, and this call also ends the
                // pull-down animation.
                NewonRefresh();
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 解析json数据
     */
    private void parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Gson maps the reply's JSON fields onto MarketList, and the whole previous reply is
        // replaced.
        marketList = gson.fromJson(jsonObject.toString(), MarketList.class);
        ArrayList<Market> arrayList = marketList.getTables();
        // sumNum and sumMoney arrive as strings. A non-numeric value makes parseDouble throw
        // NumberFormatException and a null one NullPointerException, which stops the parse before
        // any rows are added.
        double sumNum = Double.parseDouble(marketList.getSumNum());
        double sumMoney = Double.parseDouble(marketList.getSumMoney());
        DecimalFormat df = new DecimalFormat("0.00");
        // Scales to units of 亿 (10^8) and 万 (10^4) with two decimals: sumMoney 123456789 gives
        // 1.23456789, shown as 1.23亿; sumNum 56789 gives 5.6789, shown as 5.68万.
        String moneyYi = df.format(sumMoney * 0.00000001);
        String volumeWan = df.format(sumNum * 0.0001);
        chengjiaoliang.setText(volumeWan + "万");
        zongjine.setText(moneyYi + "亿");
        // A first page replaces the rows and closes the pull-down header; later pages append and
        // leave load-more on.
        if (pagerNum == 1) {
            adapter.arrays.clear();
            mPullDownView.onRefreshComplete();
            mPullDownView.setMore(false);
        } else {
            mPullDownView.onLoadMoreComplete();
            mPullDownView.setMore(true);
        }
        if (arrayList.size() > 0) {
            // Rows are added through the adapter's arrays, not through list directly.
            adapter.arrays.addAll(arrayList);
            adapter.notifyDataSetChanged();
        } else {
            // An empty page also turns load-more off.
            Toast.makeText(getActivity(), "没有更多！", Toast.LENGTH_SHORT).show();
            mPullDownView.setMore(false);
        }
    }


    public boolean isNetworkConnected() {
// 得到网络连接信息
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, and true while it is connected or still
        // connecting.
        return ni != null && ni.isConnectedOrConnecting();

    }


    /**
     * Headers are checked in a fixed order, code, then change, then price, and only the first one
     * showing an arrow is applied. With no arrow the order is left as it is, but the pull-down
     * animation still ends. Each branch builds a new adapter over list.
     */
    private void NewonRefresh() {

        mPullDownView.onRefreshComplete();
        if (cangpin_code.getText().equals("藏品编码↑")) {
            MyCodecompare myCodecompare = new MyCodecompare();

            Collections.sort(list, myCodecompare);
            adapter = new MarketAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (cangpin_code.getText().equals("藏品编码↓")) {
            MyCodecompare myCodecompare = new MyCodecompare();
            Collections.sort(list, myCodecompare);
            Collections.reverse(list);
            adapter = new MarketAdapter(getActivity(),
                    list);
            mListView.setAdapter(adapter);
        } else if (zhangdie_number.getText().equals("涨跌幅↑")) {
            MyZhangCompare mycompare = new MyZhangCompare();
            Collections.sort(list, mycompare);
            adapter = new MarketAdapter(getActivity(),
                    list);
            mListView.setAdapter(adapter);
        } else if (zhangdie_number.getText().equals("涨跌幅↓")) {
            MyZhangCompare mycompare = new MyZhangCompare();
            Collections.sort(list, mycompare);
            Collections.reverse(list);
            adapter = new MarketAdapter(getActivity(),
                    list);
            mListView.setAdapter(adapter);
        } else if (new_price.getText().equals("最新价格↑")) {
            Mypricecompare mypricecompare = new Mypricecompare();
            Collections.sort(list, mypricecompare);
            adapter = new MarketAdapter(getActivity(),
                    list);
            mListView.setAdapter(adapter);
        } else if (new_price.getText().equals("最新价格↓")) {
            Mypricecompare mypricecompare = new Mypricecompare();
            Collections.sort(list, mypricecompare);
            Collections.reverse(list);
            adapter = new MarketAdapter(getActivity(),
                    list);
            mListView.setAdapter(adapter);
        }

    }


}
