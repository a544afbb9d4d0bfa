/*
 * Shows a searchable, sortable product list that is filled from a server over a JSON POST. The
 * search box, the week, month and date filters, and the three column headers each update a shared
 * field: Search, Time, orderType or orderDescOrAsc. Each change then calls RequestsTask, which
 * builds the request from all four fields together, so a new search keeps the current date filter
 * and sort order. Each accepted reply is parsed by parseJSON, which replaces both the backing list
 * and the adapter on the ListView, so the screen shows only the latest result.
 */
package com.alderio.wjs.fragment.analyse.commission;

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
import com.alderio.wjs.adapter.analyse.AnalysePriceAdapter;
import com.alderio.wjs.bean.Analyse;
import com.alderio.wjs.bean.AnalyseList;
import com.alderio.wjs.constants.VolleyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommissionFragmentNJ extends Fragment implements View.OnClickListener {
    private View view;
    private ListView market_list;
    private AnalysePriceAdapter adapter;
    private ProgressDialog pd;
    private Button btnSearch;
    private Context mContext;
    private EditText etSearch;
    /**
     * Trimmed search text. When it is empty, the request leaves out productCodeOrName. Each reply
     * callback also checks it against the term captured when its request was sent.
     */
    private String Search = "";
    private ImageView ivDeleteText;
    /**
     * Backs the adapter. parseJSON replaces this list and the adapter together after each reply.
     */
    private ArrayList<Analyse> list = new ArrayList<>();
    private AnalyseList analyseList = new AnalyseList();
    /**
     * Start-date filter text. When it is empty, startShangPanDate is left out. It is set only by
     * week, month or a picked past date, and nothing here resets it to empty.
     */
    private String Time = "";
    /**
     * The first request sorts with the same code the name header sends ("4") and with direction
     * "1", the value paired with a ↓ label.
     */
    private String orderType = "4";
    private String orderDescOrAsc = "1";
    private TextView tv1, tv2, tv3;
    private TextView week, month, chose_time;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment, null);
        // Must run before getData: RequestsTask uses mContext at once, and its callback later uses
        // adapter and pd, all of which are created in findViewById.
        findViewById();
        getData();
        adapter.notifyDataSetChanged();
        // At first this binds an adapter over the empty list. The reply to the request just sent
        // replaces it with a new adapter.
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

    /*
    * 查找控件
    * */
    private void findViewById() {
        mContext = getActivity();
        // Shown once when the view is created. It is dismissed when the first reply arrives,
        // whatever it holds, or when the request fails.
        pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        week = (TextView) view.findViewById(R.id.week);
        month = (TextView) view.findViewById(R.id.month);
        chose_time = (TextView) view.findViewById(R.id.chose_time);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv2.setText("锁仓时间↑↓");
        tv3.setText("解锁时间↑↓");
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        week.setOnClickListener(this);//本周
        month.setOnClickListener(this);
        chose_time.setOnClickListener(this);
        btnSearch.setVisibility(View.GONE);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        adapter = new AnalysePriceAdapter(mContext, list);
        market_list = (ListView) view.findViewById(R.id.market_list);
        ivDeleteText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // Every edit sends a full request, so typing three characters sends three. The term check
        // in RequestsTask keeps only the reply that matches the current text.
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
                // The clear icon is shown only while the box holds text, so its click case runs
                // only when there is something to clear.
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
        // One handler serves every clickable view and picks the action by view id. Each action
        // changes one part of the request state and sends a request; showDialog sends one only
        // after a valid date is picked.
        switch (v.getId()) {
            case R.id.week:
                weeksetColor();
                Calendar weekAgo = Calendar.getInstance();
                // Calendar.add carries across month and year ends, so going seven days back from
                // an early day of a month lands in the previous month.
                weekAgo.add(Calendar.DAY_OF_MONTH, -7);
                Time = DateFormat.format("yyy-MM-dd", weekAgo).toString();
                getNewAdapter();
                break;
            case R.id.month:
                monthsetColor();
                Calendar monthAgo = Calendar.getInstance();
                // Calendar clamps the day to the length of the target month: stepping back one
                // month from day 31 into a 30-day month gives day 30.
                monthAgo.add(Calendar.MONTH, -1);
                Time = DateFormat.format("yyy-MM-dd", monthAgo).toString();
                getNewAdapter();
                break;
            case R.id.chose_time:
                showDialog();
                break;
            case R.id.tv1:
                orderByName();
                break;
            case R.id.tv2:
                orderByTime1();
                break;
            case R.id.tv3:
                orderByTime2();
                break;
            case R.id.btnSearch:
                Search = etSearch.getText().toString().trim();
                getNewAdapter();
                break;
            case R.id.ivDeleteText:
                // Setting empty text runs the watcher, which sets Search to empty and sends its
                // own request. The call below then sends a second request with the same unfiltered
                // parameters.
                etSearch.setText("");
                getNewAdapter();
                break;

            default:
                break;
        }
    }


    private void showDialog() {
        //新建对象来保存所选日期，初始值为当前日期
        final Calendar c = Calendar.getInstance();
        //日期选择监听函数
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            // c keeps the time of day from when the dialog opened, and the "now" it is compared
            // with is taken later. So picking today counts as past and is accepted, while picking
            // tomorrow is rejected.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //将所选日期保存到c中
                c.set(year, monthOfYear, dayOfMonth);
                //判断在选择的日期是不是在当前日期后面
                if (Calendar.getInstance().after(c)) {
                    // Time becomes the startShangPanDate filter and stays set until another past
                    // date is picked or week or month is tapped.
                    Time = DateFormat.format("yyy-MM-dd", c).toString();
                    chose_time.setText(Time);
                    //将当前TextView的字体颜色修改成我们设置好的颜色
                    choseTimesetColor();
                    //提交数据请求
                    getNewAdapter();
                } else {
                    //若所选日期在当前日期后面，则弹出警告，并将TextView修改成预设文字
                    Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
                    // The rejected branch only greys the labels. Time keeps its earlier value and
                    // no request is sent, so the list still reflects the last accepted filter.
                    chose_time.setText("请选择时间");
                    chose_time.setTextColor(Color.rgb(136, 136, 136));
                    week.setTextColor(Color.rgb(136, 136, 136));
                    month.setTextColor(Color.rgb(136, 136, 136));
                }
            }

            //传入年份
            //传入月份
            //传入天数
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        //显示日期框
        dialog.show();

    }

    /**
     * Unlock-time header: the first tap sets ↑ and direction "0", and later taps alternate ↓ ("1")
     * and ↑ ("0"). The other two headers are reset to their neutral ↑↓ labels, so only one header
     * shows a direction.
     */
    private void orderByTime2() {
        if (tv3.getText().toString().trim().equals("解锁时间↑↓")) {
            tv3.setText("解锁时间↑");
            tv2.setText("锁仓时间↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "0";
        } else if (tv3.getText().toString().trim().equals("解锁时间↑")) {
            tv3.setText("解锁时间↓");
            tv2.setText("锁仓时间↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "1";
        } else if (tv3.getText().toString().trim().equals("解锁时间↓")) {
            tv3.setText("解锁时间↑");
            tv2.setText("锁仓时间↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "3";
        RequestsTask();
    }

    /**
     * Lock-time header, with the same label cycle as the unlock-time header but sending orderType
     * "1".
     */
    private void orderByTime1() {
        if (tv2.getText().toString().trim().equals("锁仓时间↑↓")) {
            tv2.setText("锁仓时间↑");
            tv1.setText("名称↑↓");
            tv3.setText("解锁时间↑↓");
            orderDescOrAsc = "0";
        } else if (tv2.getText().toString().trim().equals("锁仓时间↑")) {
            tv2.setText("锁仓时间↓");
            tv1.setText("名称↑↓");
            tv3.setText("解锁时间↑↓");
            orderDescOrAsc = "1";
        } else if (tv2.getText().toString().trim().equals("锁仓时间↓")) {
            tv2.setText("锁仓时间↑");
            tv1.setText("名称↑↓");
            tv3.setText("解锁时间↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "1";
        RequestsTask();
    }

    /**
     * Name header, with the same cycle and sending orderType "4". The label text is the only
     * record of the current direction: if it matches none of the three strings, orderDescOrAsc
     * keeps its last value but orderType still changes and a request is sent.
     */
    private void orderByName() {
        if (tv1.getText().toString().trim().equals("名称↑↓")) {
            tv1.setText("名称↑");
            tv2.setText("锁仓时间↑↓");
            tv3.setText("解锁时间↑↓");
            orderDescOrAsc = "0";
        } else if (tv1.getText().toString().trim().equals("名称↑")) {
            tv1.setText("名称↓");
            tv2.setText("锁仓时间↑↓");
            tv3.setText("解锁时间↑↓");
            orderDescOrAsc = "1";
        } else if (tv1.getText().toString().trim().equals("名称↓")) {
            tv1.setText("名称↑");
            tv2.setText("锁仓时间↑↓");
            tv3.setText("解锁时间↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "4";
        RequestsTask();
    }

    /**
     * Only sends a new request. The adapter itself is replaced later, in parseJSON, when the reply
     * is accepted.
     */
    private void getNewAdapter() {
        RequestsTask();
    }

    /**
     * Each of these three helpers turns its own label red and the other two grey, so at most one
     * date filter looks selected.
     */
    private void monthsetColor() {
        month.setTextColor(Color.rgb(255, 0, 0));
        week.setTextColor(Color.rgb(136, 136, 136));
        chose_time.setTextColor(Color.rgb(136, 136, 136));
        chose_time.setText("选择时间");
    }

    private void weeksetColor() {
        month.setTextColor(Color.rgb(136, 136, 136));
        week.setTextColor(Color.rgb(255, 0, 0));
        chose_time.setTextColor(Color.rgb(136, 136, 136));
        chose_time.setText("选择时间");
    }

    private void choseTimesetColor() {
        chose_time.setTextColor(Color.rgb(255, 0, 0));
        week.setTextColor(Color.rgb(136, 136, 136));
        month.setTextColor(Color.rgb(136, 136, 136));
    }


    /**
     * Reads Search, Time, orderType and orderDescOrAsc at call time, so whatever state the click
     * handlers left behind goes into this request.
     */
    private void RequestsTask() {
        String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
        JSONObject params = new JSONObject();
        try {
            params.put("wjsCode", "YOUR_WJS_CODE_NJ");
            if (!Search.equals("") && Search != null) {
                params.put("productCodeOrName", Search);
            }
            if (!Time.equals("") && Time != null) {
                params.put("startShangPanDate", Time);
            }
            params.put("orderType", orderType);
            params.put("orderDescOrAsc", orderDescOrAsc);
            params.put("searchType", "2");
            // Paging is fixed: every request names page 1 with a page size of 500, and nothing
            // here asks for later pages.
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
                // The reply object is turned to text and parsed again into a fresh JSONObject
                // before errorCode is read.
                JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
                try {
                    JSONObject object = (JSONObject) jsonParser.nextValue();
                    String errorCode = object.getString("errorCode");
                    // Any other errorCode leaves the current list on screen and closes the dialog.
                    if (errorCode.equals("0")) {
                        // ReplyContent is read as JSON text and parsed a second time, giving the
                        // object that parseJSON maps onto the bean.
                        JSONTokener jsonParser1 = new JSONTokener(object.getString("ReplyContent"));
                        JSONObject result = (JSONObject) jsonParser1.nextValue();
                        parseJSON(result);
                        adapter.notifyDataSetChanged();
                    } else {
                        pd.dismiss();
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing errorCode or ReplyContent, or text that is not valid JSON, lands
                    // here: the dialog closes and the old rows stay on screen.
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onError() {
                // On a failed request only the dialog is closed. The stale-term check is not
                // applied here, so any failure closes it.
                pd.dismiss();
            }
        });
    }

    /**
     * Gson maps the reply onto AnalyseList, and getTables gives the rows. Both branches bind a
     * brand-new adapter over those rows, so each reply replaces what is shown rather than adding
     * to it, and an empty result shows an empty list.
     */
    private void parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
        ArrayList<Analyse> arrayList = analyseList.getTables();
        if (arrayList.size() > 0) {
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            // The new adapter is built over the new list. The rows added to the previous adapter's
            // arrays just above stay with that adapter, which the ListView no longer shows.
            adapter = new AnalysePriceAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        } else {
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            adapter = new AnalysePriceAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        }
    }

}
