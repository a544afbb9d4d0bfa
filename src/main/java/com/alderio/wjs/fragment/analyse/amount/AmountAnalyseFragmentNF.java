/*
 * Shows a list of products fetched by POST from a remote service, filtered by a start date, an
 * optional code-or-name search term, and a sort field and direction. The fields Time, Search,
 * orderType and orderDescOrAsc hold the current query. Each control changes some of them and then
 * calls RequestsTask, which sends all of them together. A reply with errorCode "0" is turned into
 * Amount rows by parseJSON, which puts a fresh adapter on the list view. findViewById must run
 * before the first request, because the request path uses the context, adapter and progress dialog
 * it creates.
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
import android.text.format.DateUtils;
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

public class AmountAnalyseFragmentNF extends Fragment implements View.OnClickListener {
    private View view;
    private ListView market_list;
    private TextView week;
    private TextView month;
    private TextView chose_time;
    private EditText etSearch;
    private Button btnSearch;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private ProgressDialog pd;
    /**
     * Current search term; while it is empty, no productCodeOrName parameter is sent.
     */
    private String Search = "";
    /**
     * Holds the rows last received; it is replaced by the reply's list rather than filled in
     * place.
     */
    private ArrayList<Amount> list = new ArrayList<>();
    private AnalyseAmountAdapter adapter;
    private ImageView ivDeleteText;
    private AmountList analyseList = new AmountList();
    private Context mContext;
    /**
     * Start date sent as startShangPanDate. It is set to one day back by default and by the week
     * control, to seven days back by the month control, or to the date picked in the dialog.
     */
    private String Time = "";
    /**
     * Sort field sent to the service: "2" after a tv2 click and at start, "3" after tv3, "4" after
     * tv1.
     */
    private String orderType = "2";
    /**
     * Sort direction: "0" when the clicked header shows ↑, "1" when it shows ↓; it starts as "1".
     */
    private String orderDescOrAsc = "1";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment, null);
        // Must run before getData, which sends a request that uses mContext, adapter and pd set up
        // here.
        findViewById();
        getData();
        adapter.notifyDataSetChanged();
        // The request is asynchronous, so this first shows the empty list; the reply later
        // installs its own adapter.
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
        // The dialog is dismissed when the first reply arrives, whatever it holds, or when the
        // request fails.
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
        // The search button is hidden, so searching goes through the text watcher; its click case
        // is still wired.
        btnSearch.setVisibility(View.GONE);
        week = (TextView) view.findViewById(R.id.week);
        // The control held in week selects a start date one day back and month one week back, as
        // onClick shows.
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

        // 监听文本框内容变化
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every keystroke sends a request, keeping the selected start date.
                Search = etSearch.getText().toString().trim();
                RequestsTask();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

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
            //一天前
            case R.id.week:
                // Highlights this control and resets Time to one day back before requesting.
                weeksetColor();
                getNewAdapter();
                break;
            //七日
            case R.id.month:
                monthsetColor();
                // Highlights this control; oneMonthGetList sets Time to seven days back and
                // requests.
                oneMonthGetList();
                break;
            //选择时间
            case R.id.chose_time:
                showDialog();
                break;
            //按名称排序
            case R.id.tv1:
                orderByName();
                break;
            //按涨幅排序
            case R.id.tv2:
                orderByZhangFu();
                break;
            //按最新价格排序
            case R.id.tv3:
                orderByPrice();
                break;
            // 查询搜索的内容
            case R.id.btnSearch:

                Search = etSearch.getText().toString().trim();
                getNewAdapter();
                break;
            case R.id.ivDeleteText:
                // Clearing the text fires onTextChanged, which sets Search to empty and requests.
                // The next line then requests again with the same parameters.
                etSearch.setText("");
                RequestsTask();
                break;
            default:
                break;
        }
    }

    // 按最新价排序
    private void orderByPrice() {
        // Header labels cycle ↑↓ → ↑ → ↓ → ↑, so the first click sorts ascending ("0") and later
        // clicks toggle. The other two headers go back to ↑↓, because only one column is sorted at
        // a time.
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
        // Set even when the label matched none of the three cases, in which case the direction is
        // left unchanged.
        orderType = "3";
        RequestsTask();
    }

    // 按涨幅比较排序
    private void orderByZhangFu() {
        // Same label cycle as orderByPrice: ↑↓ and ↓ both move to ↑ with "0", and ↑ moves to ↓
        // with "1".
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

    // 按名称排序
    private void orderByName() {
        // Same label cycle as the other headers, applied to the name column.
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

    // 获取一周前以来的list，并获取新的adapter
    private void oneMonthGetList() {
        //获取当前时间 , 并减去一周的毫秒值 (转换年月日 yyyy-MM-dd)
        long Times = Calendar.getInstance().getTimeInMillis() - DateUtils.WEEK_IN_MILLIS;
        // WEEK_IN_MILLIS is 604,800,000 ms, so the formatted date is exactly seven days of
        // milliseconds before now, in local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Time = sdf.format(new Date(Times));
        RequestsTask();

    }

    // 时间选择器dialog
    private void showDialog() {
        // The current moment both seeds the picker's initial day and is kept in c, so c keeps the
        // current time of day after set().
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Only the year, month and day change; the hour and minute stay those from
                        // when the dialog opened. monthOfYear is zero-based like Calendar's.
                        c.set(year, monthOfYear, dayOfMonth);
                        //获取当前时间
                        Calendar calendar = Calendar.getInstance();

                        //选择时间不能大于当前时间
                        if (calendar.after(c)) {
                            Time = DateFormat.format("yyy-MM-dd", c).toString();

                            chose_time.setText(Time);
                            choseTimesetColor();
                            RequestsTask();

                        } else {
                            // On rejection, Time keeps its previous value and no request is sent;
                            // only the labels go back to grey.
                            Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
                            chose_time.setText("请选择时间");
                            chose_time.setTextColor(Color.rgb(136, 136, 136));
                            week.setTextColor(Color.rgb(136, 136, 136));
                            month.setTextColor(Color.rgb(136, 136, 136));
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    // 获取默认的新的adapter
    private void getNewAdapter() {
        //获取当前时间 ,并减去一天的毫秒 (转换年月日 yyyy-MM-dd)
        long Times = Calendar.getInstance().getTimeInMillis() - DateUtils.DAY_IN_MILLIS;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Time = sdf.format(new Date(Times));
        RequestsTask();
    }


    /**
     * 颜色改变函数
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

        // 转换成网络请求所需要的参数形式
        JSONObject params = new JSONObject();
        try {
            params.put("wjsCode", "YOUR_WJS_CODE_NF");
            // The term is added only when non-empty; an empty term asks for all products.
            if (!Search.equals("") && Search != null) {
                params.put("productCodeOrName", Search);
            }
            params.put("startShangPanDate", Time);
            params.put("orderType", orderType);
            params.put("orderDescOrAsc", orderDescOrAsc);
            // A fixed search type and a single page of up to 500 rows, so no further pages are
            // requested.
            params.put("searchType", "3");
            params.put("pageSize", "500");
            params.put("nowPage", "1");

        } catch (JSONException e) {
            // If building the JSON fails, the request is still sent with whatever keys were added
            // before the failure.
            e.printStackTrace();
        }

        // The term this request searches for: a reply to an older term is dropped.
        final String term = Search;
        VolleyUtil.requestsOfPostTask(mContext, params, URL,
                new VolleyUtil.getJsonOfPost() {
                    @Override
                    public void getjsonOfpost(JSONObject jsonObject) {
                        if (!term.equals(Search)) {
                            return;
                        }
                        // The reply is parsed in two stages. The outer object carries errorCode,
                        // and ReplyContent is a string that holds a second JSON object, parsed at
                        // the ReplyContent line.
                        JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
                        JSONObject result = null;
                        try {
                            JSONObject object = (JSONObject) jsonParser.nextValue();
                            // For any errorCode other than "0", the list is left as it is and the
                            // progress dialog is dismissed.
                            if (object.getString("errorCode").equals("0")) {
                                JSONTokener jsonParser1 = new JSONTokener(object.getString("ReplyContent"));
                                result = (JSONObject) jsonParser1.nextValue();
                                //调用解析JSON，处理JSON
                                parseJSON(result);
                                // parseJSON has already swapped in a new adapter, so this notifies
                                // that new one.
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
                        // A failed request leaves the list as it was; only the dialog is closed.
                        pd.dismiss();
                    }
                });
    }

    //解析json,并添加
    private void parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Gson maps the reply's fields onto AmountList, whose getTables gives the rows.
        analyseList = gson.fromJson(jsonObject.toString(), AmountList.class);
        ArrayList<Amount> arrayList = analyseList.getTables();
        // Both branches run the same steps, so a reply of any size replaces the rows shown instead
        // of adding to them.
        if (arrayList.size() > 0) {
            // The rows are also appended to the outgoing adapter's arrays, but that adapter is
            // detached a few lines below.
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            // A fresh adapter over the reply's list is installed, so switching date, sort or
            // search never piles rows from earlier replies onto the list.
            adapter = new AnalyseAmountAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The dialog is closed by every accepted reply, including later ones when it is
            // already gone.
            pd.dismiss();
        } else {

            // An empty reply installs an empty adapter, which clears the list.
            adapter.arrays.addAll(arrayList);
            list = arrayList;
            adapter = new AnalyseAmountAdapter(mContext, list);
            market_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            pd.dismiss();
        }

    }
}
