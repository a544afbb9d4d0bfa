/*
 * Shows a list of products fetched by a JSON POST, filtered by a start date, an optional
 * code-or-name search term and a sort column and direction. The fields Time, Search, orderType and
 * orderDescOrAsc hold the current query; each tap or edit changes one of them and then calls
 * RequestsTask, which always sends all four together. Replies go through parseJSON, which uses
 * Gson to build a fresh row list and adapter for the ListView. findViewById must run before the
 * first request, since RequestsTask relies on mContext, the progress dialog and the adapter it
 * creates.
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

public class AmountAnalyseFragmentJMJ extends Fragment implements View.OnClickListener {
    private View view;
    private Context mContext;
    private EditText etSearch;
    /**
     * Trimmed search text; while it is empty, no productCodeOrName field is sent, so the request
     * is not filtered by name.
     */
    private String Search="";
    private Button btnSearch;
    private ProgressDialog pd;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView month;
    private TextView week;
    private TextView chose_time;
    private ListView market_list;
    private ArrayList<Amount> list = new ArrayList<Amount>();
    private AnalyseAmountAdapter adapter;
    private AmountList analyseList = new AmountList();
    /**
     * Start date as yyyy-MM-dd, sent as startShangPanDate; empty until the first request in
     * onCreateView sets it to one day back.
     */
    private String Time = "";
    /**
     * Sort column code: "2" by rise (per the note in RequestsTask), "3" set from the tv3 header,
     * "4" from the tv1 header.
     */
    private String orderType = "2";
    /**
     * Sort direction: "1" descending, "0" ascending, per the note in RequestsTask.
     */
    private String orderDescOrAsc = "1";
    private ImageView ivDeleteText;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment,null);
        findViewById();
        // Sends the first request, with the start date one day before now.
        getData();
        adapter.notifyDataSetChanged();
        // The ListView starts on the empty list; every parsed reply installs a new adapter in
        // place of this one.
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

    /**
     * 获取数据
     */
    private void getData() {
            getNewAdapter();
    }

    /**
     * findViewById
     */
    private void findViewById() {
        mContext = getActivity();
        // The dialog is shown as soon as the view is built. The first reply, whatever it holds, or
        // a failed request dismisses it.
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

        // The search button is hidden, so searching runs through the text watcher below rather
        // than through the btnSearch case in onClick.
        btnSearch.setVisibility(View.GONE);
        // The view with id week is the one-day option (weeksetColor plus getNewAdapter) and month
        // the seven-day option (monthsetColor plus oneMonthGetList), as their labels state.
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

        // Every edit sends a new request with the chosen start date.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Search = etSearch.getText().toString().trim();
                RequestsTask();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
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
                // Recolors the labels, then resets Time to one day back and requests again.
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
                // Stores the term but also resets the start date to one day back.
                getNewAdapter();
                break;
            case R.id.ivDeleteText:
                // setText fires onTextChanged, which already stores the empty term and sends a
                // request before the call on the next line.
                etSearch.setText("");
                RequestsTask();
                break;
        }
    }

    /**
     * 点击时根据最新价时升序获取列表
     */
    private void orderByPrice() {
        // The header text itself is the sort state: from the neutral label a tap gives ascending
        // ("0"), the next descending ("1"), the next ascending again. Only tapping another header
        // restores the neutral label, so changing these strings breaks the cycle.
        if (tv3.getText().toString().trim().equals("最新价↑↓")) {
            tv3.setText("最新价↑");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc="0";
        } else if (tv3.getText().toString().trim().equals("最新价↑")) {
            tv3.setText("最新价↓");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc="1";
        } else if (tv3.getText().toString().trim().equals("最新价↓")) {
            tv3.setText("最新价↑");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc="0";
        }
        // Set even when the label matched none of the three texts, in which case the direction
        // stays as it was.
        orderType="3";
        RequestsTask();
    }

    /**
     * 点击时根据涨幅升序获取列表
     */
    private void orderByZhangFu() {
        // Same three-label cycle as orderByPrice, applied to the rise column, resetting the other
        // two headers to neutral.
        if (tv2.getText().toString().trim().equals("涨幅比较↑↓")) {
            tv2.setText("涨幅比较↑");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc="0";
        } else if (tv2.getText().toString().trim().equals("涨幅比较↑")) {
            tv2.setText("涨幅比较↓");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc="1";
        } else if (tv2.getText().toString().trim().equals("涨幅比较↓")) {
            tv2.setText("涨幅比较↑");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc="0";
        }
        orderType="2";
        RequestsTask();
    }

    /**
     * 点击时根据名称排升序获取列表
     */
    private void orderByName() {
        // Same cycle for the name column: neutral to ascending "0", then descending "1", then
        // ascending again.
        if (tv1.getText().toString().trim().equals("名称↑↓")) {
            tv1.setText("名称↑");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc="0";
        } else if (tv1.getText().toString().trim().equals("名称↑")) {
            tv1.setText("名称↓");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc="1";
        } else if (tv1.getText().toString().trim().equals("名称↓")) {
            tv1.setText("名称↑");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc="0";
        }
        orderType="4";
        RequestsTask();
    }

    /**
     * 点击时获取一周内列表
     */
    private void oneMonthGetList() {
        // Seven days back: 7 × 24 × 3600 × 1000 = 604,800,000 ms subtracted from now; the long
        // cast on the first factor keeps the product in long arithmetic.
        long Times = Calendar.getInstance().getTimeInMillis() - (long) 7
                * 24 * 3600 * 1000;

        // Formatted in the device's default time zone, so the date is the local calendar day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Time = sdf.format(new Date(Times));
        RequestsTask();
    }

    /**
     * 点击时出现对话框
     */
    private void showDialog() {
        // The picker opens on today's date; c is then reused to hold the picked date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Only the date fields change, so c keeps the time of day from when the
                        // dialog opened; picking today therefore compares as earlier than now and
                        // is accepted, while any later day is rejected.
                        c.set(year, monthOfYear, dayOfMonth);
                        //当前时间
                        Calendar now = Calendar.getInstance();
                        if(now.after(c)){
                            Time = DateFormat.format("yyy-MM-dd", c).toString();
                            chose_time.setText(Time);
                            choseTimesetColor();
                            RequestsTask();
                        } else {
                            Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
                            // On a rejected date all three options turn grey and neither Time nor
                            // the list changes, since no request is sent.
                            chose_time.setText("请选择时间");
                            chose_time.setTextColor(Color.rgb(0x88, 0x88, 0x88));
                            week.setTextColor(Color.rgb(0x88, 0x88, 0x88));
                            month.setTextColor(Color.rgb(0x88, 0x88, 0x88));
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 获取一天前的列表
     */
    private void getNewAdapter() {
        // One day back: 24 × 3600 × 1000 = 86,400,000 ms subtracted from now, formatted the same
        // way as the seven-day option.
        long Times = Calendar.getInstance().getTimeInMillis() - (long) 1
                * 24 * 3600 * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Time = sdf.format(new Date(Times));
        RequestsTask();
    }

    /**
     * 设置颜色代码
     */
    private void monthsetColor() {
        // The chosen option is shown in red and the others in grey; choosing a fixed option also
        // resets the picker label.
        month.setTextColor(Color.rgb(255, 0, 0));
        week.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        chose_time.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        chose_time.setText("选择时间");
    }

    private void weeksetColor() {
        month.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        week.setTextColor(Color.rgb(255, 0, 0));
        chose_time.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        chose_time.setText("选择时间");
    }

    private void choseTimesetColor() {
        chose_time.setTextColor(Color.rgb(255, 0, 0));
        week.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        month.setTextColor(Color.rgb(0x88, 0x88, 0x88));
    }

    /**
     * Volley发送请求
     */
    private void RequestsTask() {
        String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
        String WJSCODE = "YOUR_WJS_CODE_JMJ";
        JSONObject params = new JSONObject();
        try {
            params.put("wjsCode", WJSCODE);
            // The term is only sent when non-empty; Search starts as "" and is only ever set from
            // trimmed text, so it is not null in the code shown.
            if (!Search.equals("") && Search != null) {
                params.put("productCodeOrName", Search);
            }
            params.put("startShangPanDate", Time);
            params.put("orderType", orderType); //2：涨幅排序
            params.put("orderDescOrAsc", orderDescOrAsc); //1：降序 0：升序
            params.put("searchType", "3");
            // One page of at most 500 rows is requested; nothing here asks for later pages.
            params.put("pageSize", "500");
            params.put("nowPage", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The term this request searches for: a reply to an older term is dropped.
        final String term = Search;
        VolleyUtil.requestsOfPostTask(mContext, params, URL,
                new VolleyUtil.getJsonOfPost() {

                    @Override
                    public void getjsonOfpost(JSONObject jsonObject) {
                        // Only the search term is compared, so a late reply for an older date or
                        // sort with the same term is still applied, in arrival order.
                        if (!term.equals(Search)) {
                            return;
                        }
                        // The reply is re-read as a JSON object; its ReplyContent field is itself
                        // a JSON string, parsed again below before the row data is reached.
                        JSONTokener jsonParser = new JSONTokener(
                                jsonObject.toString());
                        try {
                            JSONObject object = (JSONObject) jsonParser.nextValue();
                            // Any errorCode other than "0" leaves the list as it was and closes the
                            // dialog.
                            if(object.getString("errorCode").equals("0")){
                                JSONTokener jsonParser1 = new JSONTokener(object.getString("ReplyContent"));
                                JSONObject result = (JSONObject) jsonParser1.nextValue();
                                parseJSON(result);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Dismissing is repeated by later replies; once the dialog is
                                // gone, further dismiss calls have no effect.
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
                        // A failed request only closes the dialog; the list keeps whatever it last
                        // showed.
                        pd.dismiss();
                    }
                });
    }
    /**
     * 解析json数据
     */
    private void parseJSON(JSONObject jsonObject) {
        // Each response replaces list and the adapter, so rows never accumulate across requests.
        // An empty result clears the list. Both branches do the same.
        Gson gson = new Gson();
        // Gson maps the reply object onto AmountList, whose getTables supplies the rows for the
        // new adapter.
        analyseList = gson.fromJson(jsonObject.toString(), AmountList.class);
        ArrayList<Amount> arrayList = analyseList.getTables();
        if(arrayList.size() > 0){
            // The rows are also added to the outgoing adapter's arrays just before that adapter is
            // replaced.
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            adapter = new AnalyseAmountAdapter(mContext, list);
            // setAdapter makes the ListView redraw entirely from the new adapter and its list.
            market_list.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            // The dialog closes on the first parsed reply, even when it holds no rows.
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
