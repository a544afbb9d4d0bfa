/*
 * Shows a product list fetched by a JSON POST request, filtered by a search term and a start date,
 * and sorted by one of three column headers. onCreateView finds the views, wires the listeners and
 * sends the first request. Every later filter or sort change goes back through RequestsTask, which
 * builds the request body from the shared fields Search, Time, orderType and orderDescOrAsc. A
 * reply is unwrapped in the callback and mapped with Gson in parseJSON, which binds a fresh
 * adapter to the list view. One progress dialog, shown when the views are built, is dismissed on
 * the reply and error paths.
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

public class CommissionFragmentNF extends Fragment implements View.OnClickListener {
    private View view;
    private Context mContext;
    private EditText etSearch;
    private ListView market_list;
    private Button btnSearch;
    private AnalysePriceAdapter adapter;
    private TextView week;
    private TextView month;
    private ImageView ivDeleteText;
    /**
     * Trimmed search term; while it is empty, RequestsTask leaves the productCodeOrName key out of
     * the request.
     */
    private String Search = "";
    private ProgressDialog pd;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView chose_time;
    /**
     * Rows backing the adapter; parseJSON replaces this reference with the rows of each successful
     * reply.
     */
    private ArrayList<Analyse> list = new ArrayList<Analyse>();
    private AnalyseList analyseList = new AnalyseList();
    /**
     * Start date set by the week, month or date-picker controls; while it is empty, no
     * startShangPanDate key is sent.
     */
    private String Time = "";
    /**
     * Sort column code sent to the server: "4" from orderByName, "1" from orderByTime1, "3" from
     * orderByTime2. The first load sorts by name, descending.
     */
    private String orderType = "4";
    private String orderDescOrAsc = "1";// 0-从小到大  1-从大到小

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment, null);
        // findViewById must run before getData, because RequestsTask and its callback use
        // mContext, pd and adapter, which are set there.
        findViewById();
        getData();
        adapter.notifyDataSetChanged();
        // Binds the empty starting adapter; parseJSON swaps in a new one when the first reply
        // arrives.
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
        // The dialog is shown only here, so later requests run without one and their dismiss calls
        // have nothing left to close.
        pd = ProgressDialog.show(mContext, "正在加载…","Please Wait...");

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

        week.setOnClickListener(this);
        month.setOnClickListener(this);
        chose_time.setOnClickListener(this);
        // The button is hidden because the text watcher already sends a request on each edit; its
        // click case in onClick is still wired.
        btnSearch.setVisibility(View.GONE);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        adapter = new AnalysePriceAdapter(mContext, list);
        market_list = (ListView) view.findViewById(R.id.market_list);
        ivDeleteText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends a request. The term captured in RequestsTask lets a reply
                // for an earlier term be dropped when it arrives late.
                Search = etSearch.getText().toString().trim();
                getNewAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field holds text.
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
                Calendar weekAgo = Calendar.getInstance();
                // For example, on 15 March this gives 8 March, so rows from that date on are asked
                // for.
                weekAgo.add(Calendar.DAY_OF_MONTH, -7);
                Time = DateFormat.format("yyy-MM-dd", weekAgo).toString();
                getNewAdapter();
                break;
            case R.id.month:
                monthsetColor();
                Calendar monthAgo = Calendar.getInstance();
                // Calendar clamps the day, so on 31 March one month back gives the last day of
                // February.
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
                // Clearing the field fires onTextChanged, which resets Search and sends a request;
                // the next call then sends another with the same empty term.
                etSearch.setText("");
                getNewAdapter();
                break;
        }
    }

    /**
     * 选择时间
     */
    private void showDialog() {
        // The picker opens on today's date. c keeps the time of day from when the dialog opened,
        // so picking today compares against a moment that has already passed and is accepted,
        // while any later day is refused.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                if (Calendar.getInstance().after(c)) {
                    Time = DateFormat.format("yyy-MM-dd", c).toString();
                    chose_time.setText(Time);
                    choseTimesetColor();
                    getNewAdapter();
                } else {
                    // On a refused date Time keeps its earlier value and no request is sent; only
                    // the labels are reset to grey.
                    Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
                    chose_time.setText("请选择时间");
                    chose_time.setTextColor(Color.rgb(136, 136, 136));
                    week.setTextColor(Color.rgb(136, 136, 136));
                    month.setTextColor(Color.rgb(136, 136, 136));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 按解锁时间排序
     */
    private void orderByTime2() {
        // The label text holds the sort state. From the neutral "↑↓" a click sorts ascending
        // ("0"), then each click flips between ↑ and ↓. The other two headers go back to neutral.
        // If the text matches none of the three labels, the direction keeps its old value.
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
        // The column is set whatever branch ran, so any header click sorts by this column.
        orderType = "3";
        RequestsTask();
    }

    /**
     * 按锁仓时间排序
     */
    private void orderByTime1() {
        // Same toggle as orderByTime2, for the lock-time header.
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
     * 按名称排序
     */
    private void orderByName() {
        // Same toggle for the name header, the sort the first load uses.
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
     * Every filter change ends here and sends a new request with the current fields.
     */
    private void getNewAdapter() {
        RequestsTask();
    }

    /**
     * 改变月份颜色
     */
    private void monthsetColor() {
        // Red marks the active date filter and grey (136) marks the rest; the picker label goes
        // back to its prompt because a preset now sets Time.
        month.setTextColor(Color.rgb(255, 0, 0));
        week.setTextColor(Color.rgb(136, 136, 136));
        chose_time.setTextColor(Color.rgb(136, 136, 136));

        chose_time.setText("选择时间");
    }

    /**
     * 改变周颜色
     */
    private void weeksetColor() {
        month.setTextColor(Color.rgb(136, 136, 136));
        week.setTextColor(Color.rgb(255, 0, 0));
        chose_time.setTextColor(Color.rgb(136, 136, 136));

        chose_time.setText("选择时间");
    }

    /**
     * 改变自选时间颜色
     */
    private void choseTimesetColor() {
        // The picked date stays in the label, so only the colours change here.
        chose_time.setTextColor(Color.rgb(255, 0, 0));
        week.setTextColor(Color.rgb(136, 136, 136));
        month.setTextColor(Color.rgb(136, 136, 136));
    }


    /**
     * 请求产品列表
     **/
    private void RequestsTask() {
        String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
        JSONObject params = new JSONObject();
        try {
            params.put("wjsCode", "YOUR_WJS_CODE_NF");
            // The term is sent only when the trimmed text is non-empty.
            if (!Search.equals("") && Search != null)
                params.put("productCodeOrName", Search);
            if (!Time.equals("") && Time != null)
                params.put("startShangPanDate", Time);
            params.put("orderType", orderType);
            params.put("orderDescOrAsc", orderDescOrAsc);
            // Paging is fixed: only the first page of up to 500 rows is asked for, and no further
            // pages are requested.
            params.put("searchType", "2");
            params.put("pageSize", "500");
            params.put("nowPage", "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The term this request searches for: a reply to an older term is dropped.
        final String term = Search;
        VolleyUtil.requestsOfPostTask(mContext, params, URL, new VolleyUtil.getJsonOfPost() {
            @Override
            public void getjsonOfpost(JSONObject jsonObject) {
                // Search is read when the reply arrives, so this compares the term sent with the
                // one typed since.
                if (!term.equals(Search)) {
                    return;
                }
                // The reply is read twice. The outer object carries errorCode, where "0" means
                // success. ReplyContent holds a string of JSON that is parsed again to get the row
                // data.
                JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
                try {
                    JSONObject object = (JSONObject) jsonParser.nextValue();
                    if (object.getString("errorCode").equals("0")) {
                        JSONTokener jsonParser1 = new JSONTokener(object.getString("ReplyContent"));
                        JSONObject result = (JSONObject) jsonParser1.nextValue();
                        parseJSON(result);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero code the shown list is left as it was and only a toast is
                        // shown.
                        pd.dismiss();
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // On a parse failure the dialog is closed and the list is kept, with no
                    // message to the user.
                    e.printStackTrace();
                    pd.dismiss();
                }
            }

            @Override
            public void onError() {
                pd.dismiss();
            }
        });

    }

    /**
     * 解析返回的JsonOBject
     */
    private void parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Gson maps the reply onto AnalyseList, and getTables yields its rows.
        analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
        ArrayList<Analyse> arrayList = analyseList.getTables();
        if (arrayList.size() > 0) {
            // The rows are also appended to the old adapter's arrays, but the adapter built below
            // shows only this reply's rows.
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            // A new adapter is bound on each reply rather than updating the old one, so the list
            // view always matches the latest list.
            adapter = new AnalysePriceAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        }else {
            // An empty table list also takes effect: an empty adapter is bound and the list view
            // is cleared.
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            adapter = new AnalysePriceAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        }
    }
}
