/*
 * Shows a searchable, sortable list of market rows fetched from a JSON web service and rebuilt on
 * every reply. onCreateView wires the views, opens a progress dialog and sends the first request.
 * After that, each change in the search box and each tap on a sort header sends a new request
 * built from the shared fields Search, orderType and orderDescOrAsc. A reply is kept only if its
 * search term still matches Search; it is then unwrapped from two JSON layers, mapped by Gson and
 * shown through a fresh adapter. The dialog closes on the first reply, on a request failure, or
 * when the view is destroyed.
 */
package com.alderio.wjs.fragment.analyse.market;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.adapter.analyse.AnalyseMarketAdapter;
import com.alderio.wjs.bean.Analyse;
import com.alderio.wjs.bean.AnalyseList;
import com.alderio.wjs.constants.VolleyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 行情列表，可按名称/市值/最新价排序并搜索
 */
public class MarketAnalyseFragmentJMJ extends Fragment implements View.OnClickListener {
    /**
     * Activity the fragment is attached to, taken in findViewById and used for the dialog, the
     * adapters, toasts and every request.
     */
    private Context mContext;
    private ProgressDialog pd;
    private View view;
    private EditText etSearch;
    /**
     * Trimmed text of the search box; while empty, the request carries no productCodeOrName
     * filter. The reply callback also reads it to drop replies sent for an older term.
     */
    private String Search = "";
    private ImageView ivDeleteText;
    private LinearLayout top_time;//排序
    private Button btnSearch;
    private TextView tv1, tv2, tv3;//排序：名称/市值/最新价
    private ListView market_list;
    private AnalyseMarketAdapter adapter;
    /**
     * Rows behind the adapter currently on the list view; each successful reply replaces it with
     * that reply's rows.
     */
    private ArrayList<Analyse> list = new ArrayList<Analyse>();
    private AnalyseList analyseList = new AnalyseList();//查到的所有数据
    private String orderType = "5";//排序字段：3最新价/4名称/5市值
    private String orderDescOrAsc = "1";//0升序/1降序
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment, null);
        // Must run before getData, because RequestsTask and its reply callback use mContext, pd,
        // adapter and market_list, which are all set here.
        findViewById();
        getData();
        // The adapter set here starts on the empty list; parseJSON later puts a new adapter built
        // on the reply in its place.
        adapter.notifyDataSetChanged();//刷新适配器
        market_list.setAdapter(adapter);//加载适配器
        return view;
    }
    /**
     * The progress dialog goes with the view, so it does not outlive the activity when the page is
     * left before the first reply.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pd.dismiss();
    }
    private void getData() {
        RequestsTask();
    }
    private void findViewById() {
        mContext = getActivity();
        // This dialog is dismissed by the first reply, when the request fails, or with the view.
        pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
        etSearch = (EditText) view.findViewById(R.id.etSearch);//搜索界面
        top_time = (LinearLayout) view.findViewById(R.id.top_time);//排序
        btnSearch = (Button) view.findViewById(R.id.btnSearch);//搜索
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv2.setText("市值↑↓");
        tv3.setText("最新价↑↓");
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        top_time.setVisibility(View.GONE);//隐藏排序栏
        btnSearch.setVisibility(View.GONE);//隐藏搜索按钮
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);//删除文本框
        adapter = new AnalyseMarketAdapter(mContext,list); //先创建适配器
        market_list = (ListView) view.findViewById(R.id.market_list);//市场数据列表
        ivDeleteText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // Each text change, including clearing the box, updates Search and sends a request at
        // once. Typing "abc" therefore sends three requests, and only the reply for "abc" passes
        // the term check.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Search = etSearch.getText().toString().trim();
                getNewAdapter();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // tv1 to tv3 choose the sort field, btnSearch reads the box the same way the watcher does,
        // and ivDeleteText empties the box.
        switch (v.getId()) {
            case R.id.tv1://名称排序
                orderByName();
                break;
            case R.id.tv2://市值排序
                orderByMarket();
                break;
            case R.id.tv3://最新价排序
                orderByPrice();
                break;
            case R.id.btnSearch://搜索
                Search = etSearch.getText().toString().trim();
                getNewAdapter();
                break;
            case R.id.ivDeleteText://删除文本搜索
                // setText("") fires onTextChanged, which sets Search to "" and sends a request;
                // getNewAdapter then sends a second request with the same empty term.
                etSearch.setText("");
                getNewAdapter();
                break;
        }
    }
    /**
     * Cycles the price header through its labels. "最新价↑↓" and "最新价↓" both go to "最新价↑" with
     * orderDescOrAsc "0", and "最新价↑" goes to "最新价↓" with "1". The other headers are reset to their
     * unsorted labels, so three taps from the start give ascending, then descending, then
     * ascending. A label that matches none of these keeps the current direction, but orderType
     * still becomes "3" and a request is sent.
     */
    private void orderByPrice() {
                if (tv3.getText().toString().trim().equals("最新价↑↓")) {
                    tv3.setText("最新价↑");
                    tv2.setText("市值↑↓");
                    tv1.setText("名称↑↓");
                    orderDescOrAsc = "0";
                } else if (tv3.getText().toString().trim().equals("最新价↑")) {
                    tv3.setText("最新价↓");
                    tv2.setText("市值↑↓");
                    tv1.setText("名称↑↓");
                    orderDescOrAsc = "1";
                } else if (tv3.getText().toString().trim().equals("最新价↓")) {
                    tv3.setText("最新价↑");
                    tv2.setText("市值↑↓");
                    tv1.setText("名称↑↓");
                    orderDescOrAsc = "0";
                }
                orderType = "3";
                RequestsTask();
    }
    /**
     * Uses the same cycle for the market-value header with orderType "5". The first request
     * already used "5" with descending order, but this header starts as "市值↑↓", so the first tap
     * asks for ascending.
     */
    private void orderByMarket() {
                if (tv2.getText().toString().trim().equals("市值↑↓")) {
                    tv2.setText("市值↑");
                    tv1.setText("名称↑↓");
                    tv3.setText("最新价↑↓");
                    orderDescOrAsc = "0";
                } else if (tv2.getText().toString().trim().equals("市值↑")) {
                    tv2.setText("市值↓");
                    tv1.setText("名称↑↓");
                    tv3.setText("最新价↑↓");
                    orderDescOrAsc = "1";
                } else if (tv2.getText().toString().trim().equals("市值↓")) {
                    tv2.setText("市值↑");
                    tv1.setText("名称↑↓");
                    tv3.setText("最新价↑↓");
                    orderDescOrAsc = "0";
                }
                orderType = "5";
                RequestsTask();
    }
    /**
     * Uses the same cycle for the name header with orderType "4". tv1's starting label comes from
     * the layout; if it is not exactly "名称↑↓", the first tap matches no branch and keeps the
     * current direction.
     */
    private void orderByName() {
                if (tv1.getText().toString().trim().equals("名称↑↓")) {
                    tv1.setText("名称↑");
                    tv2.setText("市值↑↓");
                    tv3.setText("最新价↑↓");
                    orderDescOrAsc = "0";
                } else if (tv1.getText().toString().trim().equals("名称↑")) {
                    tv1.setText("名称↓");
                    tv2.setText("市值↑↓");
                    tv3.setText("最新价↑↓");
                    orderDescOrAsc = "1";
                } else if (tv1.getText().toString().trim().equals("名称↓")) {
                    tv1.setText("名称↑");
                    tv2.setText("市值↑↓");
                    tv3.setText("最新价↑↓");
                    orderDescOrAsc = "0";
                }
                orderType = "4";
                RequestsTask();
    }
    private void getNewAdapter() {//搜索
            RequestsTask();
    }
    /**
     * Builds the request body from the shared fields and asks for one page of at most 500 rows.
     * The outcome comes back through getjsonOfpost or onError.
     */
    private void RequestsTask() {
        String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
        JSONObject params = new JSONObject();
        try {
            params.put("wjsCode", "YOUR_WJS_CODE_JMJ");
            if (Search.equals("") || Search == null) {
            } else {
                params.put("productCodeOrName", Search);
            }
            params.put("orderType", orderType);//排序字段：3最新价/4名称/5市值
            params.put("orderDescOrAsc", orderDescOrAsc);//0升序/1降序
            params.put("searchType", "0");
            params.put("pageSize", "500");
            params.put("nowPage", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The term this request searches for: a reply to an older term is dropped.
        final String term = Search;
        VolleyUtil.requestsOfPostTask(mContext, params, URL, new VolleyUtil.getJsonOfPost() {
            @Override
            public void getjsonOfpost(JSONObject jsonObject) {
                if (!term.equals(Search)) {
                    return;
                }
                JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
                try {
                    JSONObject result = (JSONObject) jsonParser.nextValue();
                    // A reply whose errorCode is not "0" leaves the old rows and closes the dialog.
                    if (result.getString("errorCode").equals("0")) {
                        // ReplyContent holds the row data as a JSON string, so it is tokenized a
                        // second time to get the object Gson maps.
                        JSONTokener jsonParser2 = new JSONTokener(result.getString("ReplyContent"));
                        JSONObject result2 = (JSONObject) jsonParser2.nextValue();
                        parseJSON(result2);
                        // parseJSON has already installed a new adapter, so this notifies that new
                        // adapter.
                        adapter.notifyDataSetChanged();//推送数据
                    } else {
                        pd.dismiss();
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that lacks errorCode or ReplyContent ends here and keeps the rows
                    // already shown.
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
            @Override
            public void onError() {
                // A failed request shows no message and leaves the old rows on screen.
                pd.dismiss();
            }
        });
    }
    private void parseJSON(JSONObject Result) {
        Gson gson = new Gson();
        // analyseList holds the whole parsed reply; only its tables rows are shown.
        analyseList = gson.fromJson(Result.toString(), AnalyseList.class);
        ArrayList<Analyse> arrays = analyseList.getTables();
        if (arrays.size() > 0) {//请求到数据
            // The rows are also added to the outgoing adapter's arrays. The list view then gets a
            // new adapter over this reply's list only, so the screen shows the latest reply and
            // does not accumulate rows across replies.
            adapter.arrays.addAll(arrays);//放入数据
            list = arrays;
            adapter = new AnalyseMarketAdapter(mContext, list);
            market_list.setAdapter(adapter);//加载适配器
            adapter.notifyDataSetChanged();//刷新适配器
            pd.dismiss();
        } else {//请求不到数据
            // An empty reply is swapped in the same way.
            adapter.arrays.addAll(arrays);//放入数据
            list = arrays;
            adapter = new AnalyseMarketAdapter(mContext, list);
            market_list.setAdapter(adapter);//加载适配器
            adapter.notifyDataSetChanged();//刷新适配器
            pd.dismiss();
        }
    }
}
