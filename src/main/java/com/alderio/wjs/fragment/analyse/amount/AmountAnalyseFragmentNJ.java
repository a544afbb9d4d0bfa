/*
 * Shows a list of products fetched from a remote endpoint, filtered by a start date and an
 * optional search term, and sorted by a chosen column. onCreateView binds the views and wires the
 * listeners in findViewById, then getData fires the first request with a start date one day back.
 * Each date choice, search keystroke, clear tap or header tap updates the shared fields Search,
 * Time, orderType or orderDescOrAsc and then calls RequestsTask, which posts them all in one
 * request. A successful reply goes through parseJSON, which binds a new adapter over the returned
 * rows.
 */
package com.alderio.wjs.fragment.analyse.amount;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.adapter.analyse.AnalyseAmountAdapter;
import com.alderio.wjs.bean.Amount;
import com.alderio.wjs.bean.AmountList;
import com.alderio.wjs.constants.VolleyUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AmountAnalyseFragmentNJ extends Fragment implements View.OnClickListener{
    private View view;
    private ListView market_list;
    private ProgressDialog pd;
    private TextView tv1, tv2, tv3;

    private Context mContext;
    private Button btnSearch;
    private EditText etSearch;
    /**
     * Search term sent as productCodeOrName. Each request captures its value so that the reply
     * callback can compare it with the current one.
     */
    private String Search = "";
    private ImageView ivDeleteText;
    private ArrayList<Amount> list = new ArrayList<Amount>();
    private AnalyseAmountAdapter adapter;
    private AmountList analyseList = new AmountList();
    private TextView week,month, chose_time;
    /**
     * Start date as text, sent as startShangPanDate. It is set by getNewAdapter, oneMonthGetList
     * or the date picker before the request that needs it.
     */
    private String Time = "";
    /**
     * Sort column code: "2" goes with the tv2 header, "3" with tv3 and "4" with tv1. The first
     * request sends "2" with "1" while every header still shows its neutral ↑↓ label.
     */
    private String orderType = "2";
    /**
     * Direction code shared by all three headers: "0" when the tapped header shows ↑, "1" when it
     * shows ↓.
     */
    private String orderDescOrAsc = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment, null);
        findViewById();
        // getData must run after findViewById, because the request uses mContext and its callback
        // uses pd and adapter, which are all set there.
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

    private void getData(){
        getNewAdapter();//默认显示一天前的数据
    }

    private void findViewById() {
        mContext = getActivity();
        // Shown on every view creation. It is closed when the first reply arrives or fails.
        pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv2.setText("涨幅比较↑↓");
        tv3.setText("最新价↑↓");
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        // The button is hidden but stays wired, so searching in practice goes through the text
        // watcher.
        btnSearch.setVisibility(View.GONE);
        week = (TextView) view.findViewById(R.id.week);
        week.setText("一天前");
        month = (TextView) view.findViewById(R.id.month);
        month.setText("一周前");
        chose_time = (TextView) view.findViewById(R.id.chose_time);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        chose_time.setOnClickListener(this);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        adapter = new AnalyseAmountAdapter(mContext, list);
        market_list = (ListView) view.findViewById(R.id.market_list);
        ivDeleteText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // Every keystroke sends a new request with the trimmed text and the chosen start date.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Search = etSearch.getText().toString().trim();
                RequestsTask();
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
        switch (v.getId()) {
            case R.id.week:
                weeksetColor();
                // getNewAdapter resets Time to one day back, so tapping the week label refetches
                // that range even if a picked date was in use.
                getNewAdapter();
                break;
            case R.id.month:
                monthsetColor();
                oneMonthGetList();
                break;
            case R.id.chose_time:
                showDialog();
                break;
            case R.id.tv1:
                orderByName();
                break;
            case R.id.tv2:
                orderByZhangFu();
                break;
            case R.id.tv3:
                orderByPrice();
                break;
            case R.id.btnSearch:
                Search = etSearch.getText().toString().trim();
                getNewAdapter();
                break;
            case R.id.ivDeleteText:
                etSearch.setText("");
                RequestsTask();
                break;
        }
    }

    private void orderByPrice() {
        // The header text itself holds the sort state: neutral ↑↓ goes to ↑ with "0", ↑ goes to ↓
        // with "1", and ↓ goes back to ↑ with "0". The other two headers are reset to neutral, so
        // only one column ever shows a direction; for example, tapping tv3 twice shows ↓ and sends
        // "3" with "1".
        if (tv3.getText().toString().trim().equals("最新价↑↓")) {
            tv3.setText("最新价↑");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "0";
        } else if (tv3.getText().toString().trim().equals("最新价↑")) {
            tv3.setText("最新价↓");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "1";
        } else if (tv3.getText().toString().trim().equals("最新价↓")) {
            tv3.setText("最新价↑");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "0";
        }
        // The column code is set after the label branch, so the request carries both the new
        // column and the new direction.
        orderType = "3";
        RequestsTask();
    }

    private void orderByZhangFu() {
        // Same three-state cycle as orderByPrice, applied to tv2 with column code "2".
        if (tv2.getText().toString().trim().equals("涨幅比较↑↓")) {
            tv2.setText("涨幅比较↑");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        } else if (tv2.getText().toString().trim().equals("涨幅比较↑")) {
            tv2.setText("涨幅比较↓");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "1";
        } else if (tv2.getText().toString().trim().equals("涨幅比较↓")) {
            tv2.setText("涨幅比较↑");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "2";
        RequestsTask();
    }


    private void orderByName() {
        // Same three-state cycle as orderByPrice, applied to tv1 with column code "4".
        if (tv1.getText().toString().trim().equals("名称↑↓")) {
            tv1.setText("名称↑");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        } else if (tv1.getText().toString().trim().equals("名称↑")) {
            tv1.setText("名称↓");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "1";
        } else if (tv1.getText().toString().trim().equals("名称↓")) {
            tv1.setText("名称↑");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "4";
        RequestsTask();
    }


    private void oneMonthGetList() {
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int, so the product is exact
        // before it is subtracted from the long time. Time becomes the date seven days back.
        long Times = Calendar.getInstance().getTimeInMillis() - (7 * 24 * 60 * 60 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Time = sdf.format(new Date(Times));
        RequestsTask();
    }

    private void showDialog() {
        // c seeds the picker with today's date and is reused by the listener to hold the picked
        // date.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.set expects, and c keeps the time of day
                // from when the dialog opened.
                c.set(year, monthOfYear, dayOfMonth);
                // That time of day is already past when the date is set, so picking today passes.
                // Any later date is rejected: all three range labels turn grey and no request is
                // sent.
                if (Calendar.getInstance().after(c)) {
                    Time = DateFormat.format("yyy-MM-dd", c).toString();
                    chose_time.setText(Time);
                    choseTimesetColor();
                    RequestsTask();
                } else {
                    Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
                    chose_time.setText("请选择时间");
                    chose_time.setTextColor(Color.rgb(136,136,136));
                    week.setTextColor(Color.rgb(136,136,136));
                    month.setTextColor(Color.rgb(136,136,136));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();

    }

    private void getNewAdapter() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. This always resets Time to one day back.
        long Times = Calendar.getInstance().getTimeInMillis() - (24 * 60 * 60 * 1000);//一天前
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Time = dateFormat.format(new Date(Times));
        RequestsTask();
    }

    private void monthsetColor() {
        month.setTextColor(Color.rgb(255,0, 0));
        week.setTextColor(Color.rgb(136, 136, 136));
        chose_time.setTextColor(Color.rgb(136,136,136));
        chose_time.setText("选择时间");

    }

    private void weeksetColor() {
        month.setTextColor(Color.rgb(136, 136, 136));
        week.setTextColor(Color.rgb(255,0, 0));
        chose_time.setTextColor(Color.rgb(136,136,136));
        chose_time.setText("选择时间");

    }

    private void choseTimesetColor() {
        chose_time.setTextColor(Color.rgb(255,0, 0));
        week.setTextColor(Color.rgb(136, 136, 136));
        month.setTextColor(Color.rgb(136, 136, 136));
    }

    /**
     * Reads the shared fields at call time, so whatever a caller changed just before the call is
     * what gets sent.
     */
    private void RequestsTask() {
        String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
        JSONObject params = new JSONObject();
        try {
            params.put("wjsCode", "YOUR_WJS_CODE_NJ");
            // An empty term leaves productCodeOrName out, so the server applies no name filter.
            if (!Search.equals("") && Search != null) {
                params.put("productCodeOrName", Search); //搜索关键字
            }
            params.put("startShangPanDate", Time); //选中时间
            params.put("orderType", orderType);
            params.put("orderDescOrAsc", orderDescOrAsc);
            params.put("searchType", "3");
            // Only the first page of at most 500 rows is requested; nowPage is always "1".
            params.put("pageSize", "500");// 每页数据条数
            params.put("nowPage", "1");// 页码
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
                // The reply is reparsed from its text. ReplyContent is itself a JSON string, so it
                // is parsed a second time before it is mapped.
                JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
                try {
                    JSONObject object = (JSONObject) jsonParser.nextValue();
                    // Only errorCode "0" updates the list. Any other code leaves it as it is and
                    // closes the progress dialog.
                    if (object.getString("errorCode").equals("0")) {
                        JSONTokener jsonParser1 = new JSONTokener(object.getString("ReplyContent"));
                        JSONObject result = (JSONObject) jsonParser1.nextValue();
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
                // On a transport error the dialog closes and the rows already shown stay in place.
                pd.dismiss();
            }

        });
    }


    /**
     * Both branches replace the adapter with one over the reply list, so each reply replaces the
     * rows shown rather than appending. Either way the progress dialog is dismissed.
     */
    private void parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Gson maps the reply text onto AmountList, and getTables supplies the rows.
        analyseList = gson.fromJson(jsonObject.toString(), AmountList.class);
        ArrayList<Amount> arrayList = analyseList.getTables();
        if (arrayList.size() > 0) {
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            // The list field now points at the reply rows, and the new adapter replaces the old
            // one on the list view, so later refreshes go through it.
            adapter = new AnalyseAmountAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        } else {
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            adapter = new AnalyseAmountAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        }
    }
}
