/*
 * Shows a list of product rows fetched from a server and lets the user filter it by start date,
 * sort column and direction, and a search term. Each user action first updates the shared fields
 * Time, Search, orderType and orderDescOrAsc, then calls RequestsTask. RequestsTask builds a JSON
 * POST from those fields and sends it through VolleyUtil. A reply is parsed with Gson in
 * parseJSON, which installs a new adapter over the returned rows. findViewById must run before any
 * request, since it sets mContext, the progress dialog and the adapter.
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

public class AmountAnalyseFragmentZN extends Fragment implements View.OnClickListener {
    private View view;
    private AnalyseAmountAdapter adapter;
    private ListView market_list;

    private EditText etSearch;
    private Button btnSearch;
    /**
     * Trimmed search text. When empty, no productCodeOrName is sent; replies are also matched
     * against it to drop stale ones.
     */
    private String Search ="";
    /**
     * Rows backing the current adapter; parseJSON replaces it with each reply's rows.
     */
    private ArrayList<Amount>list = new ArrayList<>();
    private Context mContext;
    private AmountList analyseList = new AmountList();
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView week;
    private TextView month;
    private TextView chose_time;
    /**
     * Start date sent as startShangPanDate, in yyyy-MM-dd form. It is set by getNewAdapter,
     * oneMonthGetList or the date picker.
     */
    private String Time = "";
    private String orderType = "2";//2 表示按涨幅比较 3表示最新价 4 表示名称
    private String orderDescOrAsc = "1";// 1 表示降序 0表示升序
    private ImageView ivDeleteText;
    private ProgressDialog pd;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment, null);
        // Views, mContext, pd and adapter must exist before getData sends the first request that
        // uses them.
        findViewById();
        getData();
        // This adapter still wraps the empty list; a reply swaps in a new adapter in parseJSON.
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
        getNewAdapter();
    }

    private void findViewById() {
        mContext = getActivity();
        // Shown when the view is created and dismissed once the first reply arrives or fails.
        pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        // Headers start in the unsorted ↑↓ state; the orderBy methods compare against these exact
        // strings to pick the next state.
        tv2.setText("涨幅比较↑↓");
        tv3.setText("最新价↑↓");
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        // Searching runs on every text change instead, though the button still has a case in
        // onClick.
        this.btnSearch.setVisibility(View.GONE);
        week = (TextView) view.findViewById(R.id.week);
        // The week label reads 一天前 and loads from yesterday via getNewAdapter; the month label
        // reads 一周前 and loads from seven days back via oneMonthGetList.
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
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends a request; only the reply whose term still equals Search is
                // shown.
                Search = etSearch.getText().toString().trim();
                RequestsTask();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while there is text to clear.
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
                // setText fires the watcher, which resets Search to empty before the request below
                // is built.
                etSearch.setText("");
                RequestsTask();
                break;
            default:
                break;
        }
    }
    /**
     * Cycles the price header: ↑↓ to ↑ (orderDescOrAsc "0", ascending), ↑ to ↓ ("1", descending),
     * ↓ back to ↑. The other two headers reset to ↑↓. Example: two clicks from the start give 最新价↓
     * with orderType "3" and "1". If the label matches none of the three texts, the direction is
     * left as it was.
     */
    private void orderByPrice() {
        if(tv3.getText().toString().trim().equals("最新价↑↓")){
            tv3.setText("最新价↑");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "0";
        }else if(tv3.getText().toString().trim().equals("最新价↑")){
            tv3.setText("最新价↓");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "1";
        }else if(tv3.getText().toString().trim().equals("最新价↓")){
            tv3.setText("最新价↑");
            tv2.setText("涨幅比较↑↓");
            tv1.setText("名称↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "3";
        RequestsTask();
    }
    /**
     * Same three-state cycle as orderByPrice, but on the change header, with orderType "2".
     */
    private void orderByZhangFu() {
        if(tv2.getText().toString().trim().equals("涨幅比较↑↓")){
            tv2.setText("涨幅比较↑");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }else if(tv2.getText().toString().trim().equals("涨幅比较↑")){
            tv2.setText("涨幅比较↓");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "1";
        }else if(tv2.getText().toString().trim().equals("涨幅比较↓")){
            tv2.setText("涨幅比较↑");
            tv1.setText("名称↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "2";
        RequestsTask();
    }
    /**
     * Same cycle on the name header, with orderType "4".
     */
    private void orderByName() {
        if(tv1.getText().toString().trim().equals("名称↑↓")){
            tv1.setText("名称↑");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }else if(tv1.getText().toString().trim().equals("名称↑")){
            tv1.setText("名称↓");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "1";
        }else if(tv1.getText().toString().trim().equals("名称↓")){
            tv1.setText("名称↑");
            tv2.setText("涨幅比较↑↓");
            tv3.setText("最新价↑↓");
            orderDescOrAsc = "0";
        }
        orderType = "4";
        RequestsTask();
    }
    private void oneMonthGetList() {
        // 24*60*60*1000*7 = 604,800,000 ms, which still fits in an int. Run on a 10th, this gives
        // the 3rd of the same month.
        long Times = Calendar.getInstance().getTimeInMillis() - (24 * 60 * 60 * 1000 * 7);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Time = sdf.format(new Date(Times));
        RequestsTask();
    }
    private void showDialog() {
        // The dialog opens on today's date, and c keeps the time of day at which it was created.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // set changes only the date fields, so c keeps the creation time of day. When
                // today is picked, the later "now" is after c, and today is accepted.
                c.set(year, monthOfYear, dayOfMonth);
                if (Calendar.getInstance().after(c)) {
                    // The same string is shown in the label and sent as the start date.
                    Time = DateFormat.format("yyy-MM-dd", c).toString();
                    chose_time.setText(Time);
                    choseTimesetColor();
                    RequestsTask();
                } else {
                    // A future date leaves Time unchanged and sends no request; all three date
                    // labels go grey.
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
    private void getNewAdapter() {
        // 24*60*60*1000 = 86,400,000 ms, so Time becomes yesterday's date as yyyy-MM-dd. The
        // initial load and 一天前 go through here; a search keeps the chosen start date.
        long Times = Calendar.getInstance().getTimeInMillis() - (24 * 60 * 60 * 1000 * 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Time = sdf.format(new Date(Times));
        RequestsTask();
    }
    /**
     * Red marks the active date choice and grey (136,136,136) the others. The picker label returns
     * to its prompt text.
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
    private void RequestsTask() {
        String URL = "http://203.0.113.1:1001/api/Wjs_AllProductInfo.ashx";
        JSONObject params = new JSONObject();
        try {
            params.put("wjsCode", "YOUR_WJS_CODE_ZN");
            if (!Search.equals("") && Search != null) {
                params.put("productCodeOrName", Search);
            }
            params.put("startShangPanDate", Time);
            params.put("orderType", orderType);
            params.put("orderDescOrAsc", orderDescOrAsc);
            params.put("searchType", "3");
            // One page of at most 500 rows is requested; no other page is ever fetched.
            params.put("pageSize", "500");
            params.put("nowPage", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The term this request searches for: a reply to an older term is dropped.
        final String term = Search;
        VolleyUtil.requestsOfPostTask(mContext, params, URL, new VolleyUtil.getJsonOfPost() {
            @Override
            public void getjsonOfpost(JSONObject json) {
                if (!term.equals(Search)) {
                    return;
                }
                // ReplyContent is itself a JSON string, so it is parsed a second time below.
                JSONTokener jsonParser = new JSONTokener(json.toString());
                JSONObject object;
                try {
                    object = (JSONObject) jsonParser.nextValue();
                    String errorCode = object.getString("errorCode");
                    // Only errorCode "0" counts as success; any other code dismisses the dialog
                    // and shows a failure toast.
                    if (errorCode.equals("0")) {
                        JSONTokener jsonParser1 = new JSONTokener(object.getString("ReplyContent"));
                        JSONObject result = (JSONObject) jsonParser1.nextValue();
                        parseJSON(result);
                        // This notifies the adapter that parseJSON has just installed.
                        adapter.notifyDataSetChanged();
                    } else {
                        pd.dismiss();
                        Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply dismisses the dialog without a toast, and the previous
                    // rows stay on screen.
                    pd.dismiss();
                }
            }

            @Override
            public void onError() {
                // On a network error, only the dialog is closed; the list keeps its previous rows.
                pd.dismiss();
            }
        });
    }
    /**
     * Gson maps the reply into AmountList, and getTables supplies its rows. Empty and non-empty
     * results take the same steps: the rows are appended to the old adapter's arrays, then a new
     * adapter over just these rows replaces it. So the list shows only the latest reply, and an
     * empty reply clears it.
     */
    private void parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        analyseList = gson.fromJson(jsonObject.toString(),AmountList.class);
        ArrayList<Amount> arrayList =analyseList.getTables();
        if(arrayList.size()>0){
            adapter.arrays.addAll(arrayList);
            list=arrayList;
            adapter = new AnalyseAmountAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Calling dismiss on each reply is harmless once the dialog from the first load is
            // already closed.
            pd.dismiss();
        }else{
            adapter.arrays.addAll(arrayList);
            list=arrayList;
            adapter = new AnalyseAmountAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        }
    }
}
