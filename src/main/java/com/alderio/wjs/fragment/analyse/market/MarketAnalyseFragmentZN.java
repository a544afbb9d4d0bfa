/*
 * Shows a searchable, sortable list of market rows for its own wjsCode, fetched by a JSON POST to
 * a product-info endpoint. findViewById sets up the views, adapter and progress dialog, and then
 * getData sends the first request. Each edit of the search box, clearing of it, or sort-header tap
 * changes the shared fields Search, orderType and orderDescOrAsc and calls RequestsTask again. The
 * reply callback ignores replies for an outdated term, parses the nested ReplyContent JSON and
 * hands it to parseJSON, which replaces the adapter and closes the dialog.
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
 * 分析界面中嵌套的Fragment：市场数据
 */
public class MarketAnalyseFragmentZN extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView ivDeleteText;
    private Context mContext;
    private TextView tv1, tv2, tv3;
    private Button btnSearch;
    private AnalyseMarketAdapter adapter;
    private ListView market_list;
    private EditText etSearch;
    private LinearLayout top_time;
    /**
     * Trimmed search text read by RequestsTask and by its callback; an empty value means no
     * productCodeOrName key is sent.
     */
    private String Search = "";
    /**
     * Created once, in findViewById; requests after the first never show it again, so the later
     * dismiss calls act on a dialog that is already closed.
     */
    private ProgressDialog pd;
    private ArrayList<Analyse> list = new ArrayList<Analyse>();
    private AnalyseList analyseList = new AnalyseList();
    /*
    按名称:4
    按市值:5
    最新价:3
 */
    private String orderType = "5";
    /**
     * Paired with orderType: "0" is set whenever a header label turns to ↑, and "1" when it turns
     * to ↓. The opening request sends type "5" with "1", while tv2 shows 市值↑↓.
     */
    private String orderDescOrAsc = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment, null);
        // Has to precede getData, because it assigns mContext, pd, adapter and market_list, which
        // the request and its reply use.
        findViewById();
        getData();
        adapter.notifyDataSetChanged();
        market_list.setAdapter(adapter);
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
        // Needs the fragment attached, since it uses the activity as the context; the dialog
        // closes on a reply, an error or onDestroyView.
        pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        top_time = (LinearLayout) view.findViewById(R.id.top_time);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        // tv1 is not labelled here, so its layout text must be one of 名称↑↓, 名称↑ or 名称↓ for
        // orderByName to change the direction.
        tv2.setText("市值↑↓");
        tv3.setText("最新价↑↓");
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        // The search button is hidden, so searching runs through the text watcher; the btnSearch
        // case in onClick fires only if the button is made visible.
        top_time.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        adapter = new AnalyseMarketAdapter(mContext, list);
        market_list = (ListView) view.findViewById(R.id.market_list);
        ivDeleteText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Called for every edit, so each keystroke sends its own request. After typing
                // "ab", a reply for "a" arriving last is dropped by the term check in the
                // callback.
                Search = etSearch.getText().toString().trim();
                getNewAdapter();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears only while the box is not empty.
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
        switch (v.getId()) {
            case R.id.tv1:// 按名称:4
                orderByName();
                break;
            case R.id.tv2:// 按市值:5
                orderByMarket();
                break;
            case R.id.tv3:// 最新价:3
                orderByPrice();
                break;
            case R.id.btnSearch:
                Search = etSearch.getText().toString().trim();
                getNewAdapter();
                break;
            case R.id.ivDeleteText:
                // The empty text fires onTextChanged, which resets Search and sends a request; the
                // call below then sends another request with the same empty term.
                etSearch.setText("");
                getNewAdapter();
                break;

            default:
                break;
        }

    }
    private void orderByPrice() {
        // Three-state cycle, with the other headers reset to ↑↓. 最新价↑↓ becomes ↑ and sends "0", ↑
        // becomes ↓ and sends "1", and ↓ becomes ↑ and sends "0". For example, three taps send
        // "0", "1", "0".
        if (tv3.getText().toString().trim().equals("最新价↑↓")) {
            tv3.setText("最新价↑");
            tv2.setText("市值↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "0";
        }else if (tv3.getText().toString().trim().equals("最新价↑")) {
            tv3.setText("最新价↓");
            tv2.setText("市值↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "1";
        }
        else if (tv3.getText().toString().trim().equals("最新价↓")) {
            tv3.setText("最新价↑");
            tv2.setText("市值↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "0";
        }
        // Assigned after the branches, so an unmatched label changes the type while keeping the
        // old direction.
        orderType = "3";
        RequestsTask();
    }

    private void orderByMarket() {
        if (tv2.getText().toString().trim().equals("市值↑↓")) {
            tv2.setText("市值↑");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }
        else if (tv2.getText().toString().trim().equals("市值↑")) {
            tv2.setText("市值↓");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "1";
        }
        else if (tv2.getText().toString().trim().equals("市值↓")) {
            tv2.setText("市值↑");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "5";
        RequestsTask();
    }

    private void orderByName() {
        // The same cycle for the name header, with type "4". Sorting leaves Search unchanged, so
        // replies to earlier sort requests are not filtered out by the term check.
        if (tv1.getText().toString().trim().equals("名称↑↓")) {
            tv1.setText("名称↑");
            tv2.setText("市值↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }
        else if (tv1.getText().toString().trim().equals("名称↑")) {
            tv1.setText("名称↓");
            tv2.setText("市值↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "1";
        }
        else if (tv1.getText().toString().trim().equals("名称↓")) {
            tv1.setText("名称↑");
            tv2.setText("市值↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "4";
        RequestsTask();
    }

    private void getNewAdapter() {
        RequestsTask();
    }


    /**
     * 找到网络请求的返回的代码体与数据体,并转化成正确的json格式
     */
    private void RequestsTask() {
        String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
        JSONObject params = new JSONObject();
        try {
            params.put("wjsCode", "YOUR_WJS_CODE_ZN");
            // Only a non-empty term adds the key, so an empty box sends no name or code filter.
            if (!Search.equals("") && Search != null) {
                params.put("productCodeOrName", Search);
            }
            params.put("orderType", orderType);
            params.put("orderDescOrAsc", orderDescOrAsc);
            params.put("searchType", "0");
            // Only page 1, with a page size of 500, is ever requested; no later page is fetched.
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
                // Uses Search as it is when the reply arrives. If the box changed from "a" to "ab"
                // in the meantime, the "a" reply leaves the rows and the dialog as they are.
                if (!term.equals(Search)) {
                    return;
                }
                JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
                JSONObject postResult;
                try {
                    postResult = (JSONObject) jsonParser.nextValue();
                    String errorCode = postResult.getString("errorCode");
                    // Any other errorCode leaves the list as it is and closes the progress dialog.
                    if (errorCode.equals("0")) {
                        // The envelope carries ReplyContent as a string of JSON, so a second
                        // tokenizer turns it into the object parseJSON expects.
                        jsonParser = new JSONTokener(postResult.getString("ReplyContent"));
                        JSONObject result = (JSONObject) jsonParser.nextValue();

                        parseJSON(result);
                        adapter.notifyDataSetChanged();
                    } else {
                        pd.dismiss();
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onError() {
                // On failure only the dialog closes, so a header may show a direction whose data
                // never arrived.
                pd.dismiss();
            }
        });
    }

    /**
     * Each response gets a new adapter over the returned list, so rows replace what was shown
     * rather than being appended. The dialog is dismissed for an empty result too.
     */
    private void parseJSON(JSONObject result) {
        Gson gson = new Gson();
        analyseList = gson.fromJson(result.toString(), AnalyseList.class);
        //获取请求列表数据
        ArrayList<Analyse> arrays = analyseList.getTables();
        if (arrays.size() > 0) {
            adapter.arrays.addAll(arrays);
            list = arrays;
            // The old adapter's arrays were extended just above, but that adapter is discarded
            // here; the list shows only the new adapter over this reply's rows.
            adapter = new AnalyseMarketAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        } else {
            adapter.arrays.addAll(arrays);
            list = arrays;
            adapter = new AnalyseMarketAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        }
    }

}
