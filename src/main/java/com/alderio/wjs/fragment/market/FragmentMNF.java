/*
 * Shows a market quote table that is fetched from a fixed HTTP endpoint, sorted by tapping column
 * headers, and refreshed by pull-down, by load-more and by a 30-second timer. Each fetch runs in
 * GetListTask, whose onPostExecute parses the JSON reply with Gson, fills the volume and money
 * totals, replaces or appends rows depending on pagerNum, and then calls NewonRefresh. The header
 * labels themselves hold the sort state: an arrow suffix marks the active column and its
 * direction, and NewonRefresh reads those labels to reapply the order after every reply and timer
 * tick. The timer is started in onCreateView and removed in onDestroyView, and a tapped row opens
 * MarketDetailActivity with that row's fields.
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
import com.alderio.wjs.adapter.MarketNFAdapter;
import com.alderio.wjs.bean.MarketNF;
import com.alderio.wjs.bean.MarketNFList;
import com.alderio.wjs.untils.MyCodecompare2;
import com.alderio.wjs.untils.MyZhangCompare2;
import com.alderio.wjs.untils.Mypricecompare2;
import com.alderio.wjs.untils.RestClient;
import com.alderio.wjs.view.PullDownListView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.conn.ConnectTimeoutException;

public class FragmentMNF extends Fragment implements View.OnClickListener, PullDownListView.OnRefreshListioner {
    private View view;
    private MarketNFAdapter adapter;
    /**
     * Rows that header taps and NewonRefresh sort in place; each new MarketNFAdapter in this class
     * is built on this list.
     */
    private ArrayList<MarketNF> list = new ArrayList<>();
    private TextView cangpin_code, new_price, zhangdie_number, chengjiaoliang, zongjine;
    private PullDownListView mPullDownView;
    private ListView mListView;
    /**
     * Last reply whose tables were read; row taps send its getT value as PublishDate.
     */
    public MarketNFList marketNFList = new MarketNFList();
    /**
     * A value of 1 tells onPostExecute to clear the rows and end a pull-down refresh, and higher
     * values make it append and end a load-more; the request URL does not carry this number.
     */
    private int pagerNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market_zn, null);
        initview();
        // The fetch started here replies later on the main thread, after this method has returned,
        // so the click listener and timer below are already set by then.
        getDate();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MarketDetailActivity.class);

                intent.putExtra("PublishDate", marketNFList.getT());
                // The list index is one less than the row position, so tapping position 1 opens
                // list.get(0).
                intent.putExtra("FullName", list.get(position - 1).getFn());
                intent.putExtra("Code", list.get(position - 1).getC());
                intent.putExtra("CurPrice", list.get(position - 1).getCp());
                intent.putExtra("CurrentGains", list.get(position - 1).getCg());
                intent.putExtra("HighPrice", list.get(position - 1).getHp());
                intent.putExtra("LowPrice", list.get(position - 1).getLp());
                intent.putExtra("OpenPrice", list.get(position - 1).getOp());
                intent.putExtra("YesterBalancePrice", list.get(position - 1).getYbp());
                intent.putExtra("TotalAmount", list.get(position - 1).getTa());
                intent.putExtra("TotalMoney", list.get(position - 1).getTm());

                startActivity(intent);
            }
        });
        // The first automatic refresh comes 30 seconds after the view is created, and the runnable
        // then reposts itself on each run.
        handler.postDelayed(runnable, 1000 * 30);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The automatic refresh ends with the view it was started for.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    private void getDate() {
        pagerNum = 1;
        // execute() returns at once, and onPostExecute runs later on the main thread, so the
        // adapter assigned on the next lines already exists when it reads adapter.arrays.
        new GetListTask().execute();
        adapter = new MarketNFAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
    }

    private void initview() {
        cangpin_code = (TextView) view.findViewById(R.id.cangpin_code);
        new_price = (TextView) view.findViewById(R.id.new_price);
        zhangdie_number = (TextView) view.findViewById(R.id.zhangdie_number);
        chengjiaoliang = (TextView) view.findViewById(R.id.chengjiaoliang);
        zongjine = (TextView) view.findViewById(R.id.zongjine);
        mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListioner(this);
        mListView = mPullDownView.mListView;
        // Load-more starts disabled; onPostExecute turns it on after an appended page and off
        // after a first page or an empty table.
        mPullDownView.setMore(false);

        cangpin_code.setOnClickListener(this);
        zhangdie_number.setOnClickListener(this);
        new_price.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Only load-more raises this number, so a pull-down always makes the reply replace the
        // rows.
        pagerNum = 1;

        // Resetting all three labels clears the sort state, so NewonRefresh leaves the fresh reply
        // in the order the server sent.
        new_price.setText("最新价格");
        zhangdie_number.setText("涨跌幅");
        cangpin_code.setText("藏品编码");

        new GetListTask().execute();
        adapter = new MarketNFAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        // This is the only path that makes onPostExecute append rows instead of replacing them.
        pagerNum++;
        new GetListTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Each header cycles from its plain label to the up-arrow label, from up to down, and from
        // down back to up; the label set here is the state NewonRefresh reads later.
        switch (v.getId()) {
            case R.id.new_price:
                if (new_price.getText().equals("最新价格")) {
                    new_price.setText("最新价格↑");
                    cangpin_code.setText("藏品编码");
                    zhangdie_number.setText("涨跌幅");

                    Mypricecompare2 mypricecompare = new Mypricecompare2();
                    Collections.sort(list, mypricecompare);
                    adapter = new MarketNFAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                } else {
                    if (new_price.getText().equals("最新价格↑")) {
                        new_price.setText("最新价格↓");
                        Mypricecompare2 mypricecompare = new Mypricecompare2();
                        Collections.sort(list, mypricecompare);
                        // The down state is the comparator's order reversed.
                        Collections.reverse(list);
                        adapter = new MarketNFAdapter(getActivity(), list);
                        mListView.setAdapter(adapter);
                    } else {

                        if (new_price.getText().equals("最新价格↓")) {
                            new_price.setText("最新价格↑");
                            cangpin_code.setText("藏品编码");
                            zhangdie_number.setText("涨跌幅");

                            Mypricecompare2 mypricecompare = new Mypricecompare2();
                            Collections.sort(list, mypricecompare);
                            adapter = new MarketNFAdapter(getActivity(), list);
                            mListView.setAdapter(adapter);
                        }
                    }
                }
                break;
            case R.id.cangpin_code:
                if (cangpin_code.getText().equals("藏品编码")) {
                    cangpin_code.setText("藏品编码↑");
                    new_price.setText("最新价格");
                    zhangdie_number.setText("涨跌幅");

                    MyCodecompare2 codecompare = new MyCodecompare2();
                    Collections.sort(list, codecompare);
                    adapter = new MarketNFAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                } else {
                    if (cangpin_code.getText().equals("藏品编码↑")) {
                        // Going from up to down leaves the price label as it was; the up step had
                        // already reset it.
                        cangpin_code.setText("藏品编码↓");
                        zhangdie_number.setText("涨跌幅");

                        MyCodecompare2 codecompare = new MyCodecompare2();
                        Collections.sort(list, codecompare);
                        Collections.reverse(list);
                        adapter = new MarketNFAdapter(getActivity(), list);
                        mListView.setAdapter(adapter);
                    } else {
                        if (cangpin_code.getText().equals("藏品编码↓")) {
                            cangpin_code.setText("藏品编码↑");
                            new_price.setText("最新价格");
                            zhangdie_number.setText("涨跌幅");

                            MyCodecompare2 codecompare = new MyCodecompare2();
                            Collections.sort(list, codecompare);
                            adapter = new MarketNFAdapter(getActivity(), list);
                            mListView.setAdapter(adapter);
                        }
                    }
                }
                break;
            // From the plain label or from down, this header sorts with MyZhangCompare2; from up
            // it only reverses.
            case R.id.zhangdie_number:
                if (zhangdie_number.getText().equals("涨跌幅")) {
                    zhangdie_number.setText("涨跌幅↑");
                    new_price.setText("最新价格");
                    cangpin_code.setText("藏品编码");

                    MyZhangCompare2 mycompare = new MyZhangCompare2();
                    Collections.sort(list, mycompare);
                    adapter = new MarketNFAdapter(getActivity(), list);
                    mListView.setAdapter(adapter);
                } else {
                    if (zhangdie_number.getText().equals("涨跌幅↓")) {
                        zhangdie_number.setText("涨跌幅↑");
                        new_price.setText("最新价格");
                        cangpin_code.setText("藏品编码");

                        MyZhangCompare2 mycompare = new MyZhangCompare2();
                        Collections.sort(list, mycompare);
                        adapter = new MarketNFAdapter(getActivity(), list);
                        mListView.setAdapter(adapter);
                    } else {
                        if (zhangdie_number.getText().equals("涨跌幅↑")) {
                            zhangdie_number.setText("涨跌幅↓");

                            // No sort happens here, so the down order relies on the list still
                            // being in MyZhangCompare2 order from the up step or from the last
                            // NewonRefresh.
                            Collections.reverse(list);
                            adapter = new MarketNFAdapter(getActivity(), list);
                            mListView.setAdapter(adapter);
                        }
                    }
                }
                break;
        }
    }

    class GetListTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // Stays null if the request throws, which makes onPostExecute fail at the replace call
            // and fall into its catch.
            String res = null;
            try {
                RestClient client = new RestClient("http://203.0.113.10:18080/tradeweb/refreshHQ");
                client.Execute(RestClient.RequestMethod.GET);
                res = client.getResponse();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Removes each run of exactly six newlines from the reply before parsing; shorter
                // runs are left in place.
                String json = result.replace("\n\n\n\n\n\n", "");
                Gson gson = new Gson();

                // An empty body parses to null and throws here, so the table that row taps read
                // stays.
                MarketNFList parsed = gson.fromJson(json, MarketNFList.class);

                ArrayList<MarketNF> arrays = parsed.getTables();
                // Set after getTables but before the totals are parsed, so a reply with a bad
                // total still replaces this field.
                marketNFList = parsed;

                // Sn is shown in units of 10,000 and Sm in units of 100,000,000, both to two
                // decimals: Sn 56789 gives "5.68万" and Sm 1234567890 gives "12.35亿". A null or
                // non-numeric value throws here and lands in the catch.
                double chengjiao = Double.parseDouble(marketNFList.getSn());
                double zongjin = Double.parseDouble(marketNFList.getSm());
                DecimalFormat df = new DecimalFormat("0.00");
                String moneyYi = df.format(0.00000001 * zongjin);
                String volumeWan = df.format(0.0001 * chengjiao);
                chengjiaoliang.setText(volumeWan + "万");
                zongjine.setText(moneyYi + "亿");

                // Page 1 clears the existing rows before adding, so a refresh replaces the table;
                // later pages keep them and add to the end.
                if (pagerNum == 1) {
                    adapter.arrays.clear();
                    mPullDownView.onRefreshComplete();
                    mPullDownView.setMore(false);
                } else {
                    mPullDownView.onLoadMoreComplete();
                    mPullDownView.setMore(true);
                }
                // An empty table shows a toast and disables load-more; on page 1 the rows cleared
                // above stay empty.
                if (arrays.size() > 0) {
                    adapter.arrays.addAll(arrays);
                } else {
                    Toast.makeText(getActivity(), "没有更多！", Toast.LENGTH_SHORT).show();
                    mPullDownView.setMore(false);
                }
                adapter.notifyDataSetChanged();
                // Reapplies the active header's order to list after the new rows are in and the
                // adapter is notified.
                NewonRefresh();
            } catch (Exception e) {
                e.printStackTrace();
                // Both completion calls run because the failed reply could belong to either a
                // refresh or a load-more.
                mPullDownView.onLoadMoreComplete();
                mPullDownView.onRefreshComplete();

            }
        }
    }

    /**
     * Returns false when there is no active network, otherwise whether that network is connected
     * or connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo != null)
            return networkinfo.isConnectedOrConnecting();
        else
            return false;

    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; runnable is posted
     * and removed through this instance.
     */
    final Handler handler = new Handler();

    /** Reschedules itself and refreshes the market list every 30 seconds. */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before the work keeps the 30-second cycle going even if the steps below
            // throw.
            handler.postDelayed(this, 1000 * 30);
            NewonRefresh();
            // A sorted list is fetched too; the reply is sorted again by the headers.
            getDate();
        }
    };

    /**
     * Checks the labels in the order code, change, price, and only the first header showing an
     * arrow decides the sort; with no arrow the list is left untouched.
     */
    private void NewonRefresh() {
        // Sorts the current list again in place, on each tick and to each reply, keeping the
        // user's chosen order.
        if (cangpin_code.getText().equals("藏品编码↑")) {
            MyCodecompare2 codecompare = new MyCodecompare2();
            Collections.sort(list, codecompare);
            adapter = new MarketNFAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (cangpin_code.getText().equals("藏品编码↓")) {
            MyCodecompare2 codecompare = new MyCodecompare2();
            Collections.sort(list, codecompare);
            Collections.reverse(list);
            adapter = new MarketNFAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (zhangdie_number.getText().equals("涨跌幅↑")) {
            MyZhangCompare2 mycompare = new MyZhangCompare2();
            Collections.sort(list, mycompare);
            adapter = new MarketNFAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (zhangdie_number.getText().equals("涨跌幅↓")) {
            MyZhangCompare2 mycompare = new MyZhangCompare2();
            Collections.sort(list, mycompare);
            Collections.reverse(list);
            adapter = new MarketNFAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (new_price.getText().equals("最新价格↑")) {
            Mypricecompare2 mypricecompare = new Mypricecompare2();
            Collections.sort(list, mypricecompare);
            adapter = new MarketNFAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        } else if (new_price.getText().equals("最新价格↓")) {
            Mypricecompare2 mypricecompare = new Mypricecompare2();
            Collections.sort(list, mypricecompare);
            Collections.reverse(list);
            adapter = new MarketNFAdapter(getActivity(), list);
            mListView.setAdapter(adapter);
        }
    }
}
