/*
 * Shows a searchable, sortable list of products fetched from a remote service by a POST request.
 * Search text, a start date (a week ago, a month ago or a picked day), a sort key and a sort
 * direction are kept in fields; every change to one of them re-sends the whole request through
 * RequestsTask, which reads all of those fields. A reply with errorCode "0" is parsed twice (the
 * outer object, then its ReplyContent string) and turned by Gson into an AnalyseList, whose rows
 * get a new adapter on the list view. findViewById must run before the first request, because it
 * creates the progress dialog, the adapter and the list view that the reply callback uses.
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

public class CommissionFragmentJMJ extends Fragment implements View.OnClickListener {
    private Context mContext;
    private ProgressDialog pd;
    private Button btnSearch;
    private EditText etSearch;
    /**
     * Text filter sent as productCodeOrName; while empty the key is left out. It is updated on
     * every keystroke and read again inside each reply callback.
     */
    private String Search = "";
    private ListView market_list;
    private ImageView ivDeleteText;
    private View view;
    private AnalysePriceAdapter adapter;
    private ArrayList<Analyse> list = new ArrayList<>();
    private AnalyseList analyseList = new AnalyseList();
    private TextView week, month, chose_time, tv1, tv2, tv3;
    /**
     * Start-date filter sent as startShangPanDate. It is assigned only by the week, month and
     * date-picker paths and never set back to empty, so later requests keep the last chosen date.
     */
    private String Time = "";
    private String orderType = "4";// 排序类型：1-按锁仓时间排序；3-按照解锁时间；4-按照名称排序
    private String orderDescOrAsc = "1";//排序方式：1-降序排序；0-升序排序
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.time_search_fragment, null);
        // Must come first: the request started by getData uses pd, adapter and market_list created
        // here.
        findViewById();
        getData();
        // The list starts out empty here; when a reply arrives, parseJSON puts a fresh adapter on
        // market_list.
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
        // 用来显示进度条
        pd = ProgressDialog.show(mContext,
                "正在加载…", "Please Wait...");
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
        // Searching runs on every keystroke through onTextChanged, so the button is hidden,
        // although its click case stays in onClick.
        btnSearch.setVisibility(View.GONE);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        adapter = new AnalysePriceAdapter(mContext, list);
        market_list = (ListView) view.findViewById(R.id.market_list);
        ivDeleteText.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // 输入框文字改变时的监听事件,
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke sends its own request. Typing "ab" sends one for "a" and one for
                // "ab"; if the "a" reply comes back last, it is dropped because Search is now
                // "ab".
                Search = etSearch.getText().toString().trim();
                getNewAdapter();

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
            case R.id.week://按周搜索
                weeksetColor();
                // Seven days back from now; on the 10th of a month this gives the 3rd.
                Calendar weekAgo = Calendar.getInstance();
                weekAgo.add(Calendar.DAY_OF_MONTH, -7);
                Time = DateFormat.format("yyy-MM-dd", weekAgo).toString();
                getNewAdapter();
                break;
            case R.id.month://按月搜索
                monthsetColor();
                Calendar monthAgo = Calendar.getInstance();
                // Calendar clamps the day when it moves back a month, so on March 31 this gives
                // the last day of February.
                monthAgo.add(Calendar.MONTH, -1);
                Time = DateFormat.format("yyy-MM-dd", monthAgo).toString();
                getNewAdapter();
                break;
            case R.id.chose_time://按时间搜索
                showDialog();
                break;
            case R.id.tv1://按名称排序
                orderByName();
                break;
            case R.id.tv2://按锁仓时间排序
                orderByTime1();
                break;
            case R.id.tv3://按解锁时间排序
                orderByTime2();
                break;
            case R.id.btnSearch://搜索确认
               Search = etSearch.getText().toString().trim();
                getNewAdapter();
                break;
            case R.id.ivDeleteText://输入框文字清除
                // setText fires onTextChanged, which resets Search and sends a request;
                // getNewAdapter then sends a second one for the same empty term, and both pass the
                // term check.
                etSearch.setText("");
                getNewAdapter();
                break;
        }
    }

    /**
     * 选择时间的Dialog
     */
    private void showDialog() {
        // Calendar.getInstance()返回的是当前日期，set(Integer,
        // Integer,Integer)表示设置既定的时间
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    /**
                     * params：view：该事件关联的组件 params：myyear:当前选择的年 params：monthOfYear:当前选择的月
                     * params：dayOfMonth:当前选择的日
                     */
                    @Override
                    public void onDateSet(DatePicker view, int myyear,
                                          int monthOfYear, int dayOfMonth) {

                        c.set(myyear, monthOfYear, dayOfMonth);
                        // 日期比较：只允许选择不晚于当前的日期
                        if (Calendar.getInstance().after(c)){
                            Time = DateFormat.format("yyy-MM-dd", c).toString();
                            chose_time.setText(Time);
                            choseTimesetColor();
                            getNewAdapter();
                        }else {
                            // On rejection Time keeps its previous value, no request is sent, and
                            // all three date labels turn grey.
                            Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
                            chose_time.setText("请选择时间");
                            chose_time.setTextColor(Color.rgb(136, 136, 136));
                            week.setTextColor(Color.rgb(136, 136, 136));
                            month.setTextColor(Color.rgb(136, 136, 136));

                        }
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 按解锁时间排序
     */
    private void orderByTime2() {
        // Tapping this header cycles its label: the neutral "↑↓" label goes to ascending ("0"),
        // "↑" goes to descending ("1"), and "↓" goes back to ascending. The other two headers are
        // reset to neutral, so the first tap after switching columns always sorts ascending.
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
        // Set outside the branches, so the sort key switches and a request is sent even if the
        // label matched none of the three texts.
        orderType = "3";
        RequestsTask();
    }

    /**
     * 按锁仓时间排序
     */
    private void orderByTime1() {
        // Same three-state cycle as orderByTime2, applied to the lock-time header with sort key
        // "1".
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
        // Same three-state cycle, applied to the name header with sort key "4", which is also the
        // key used for the first load.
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
     * 根据搜索文字重新获取Adapter
     */
    private void getNewAdapter() {
        // Builds no adapter itself; it only re-sends the request, and the adapter is replaced in
        // parseJSON.
        RequestsTask();
    }
    /**
     * 设置按月搜索字体颜色
     */
    private void monthsetColor() {
        // Red marks the active date filter and grey marks the others; the week and month paths
        // also reset the picker label, since no picked date is in use any more.
        month.setTextColor(Color.rgb(255,0,0));
        week.setTextColor(Color.rgb(136, 136, 136));
        chose_time.setTextColor(Color.rgb(136, 136, 136));
        chose_time.setText("选择时间");
    }
    /**
     * 设置按周搜索字体颜色
     */
    private void weeksetColor() {
        month.setTextColor(Color.rgb(136, 136, 136));
        week.setTextColor(Color.rgb(255,0,0));
        chose_time.setTextColor(Color.rgb(136,136,136));
        chose_time.setText("选择时间");
    }
    /**
     * 设置自定义时间搜索字体颜色
     */
    private void choseTimesetColor() {
        // The picker label is left alone here because onDateSet has just set it to the chosen
        // date.
        chose_time.setTextColor(Color.rgb(255, 0, 0));
        week.setTextColor(Color.rgb(136, 136, 136));
        month.setTextColor(Color.rgb(136, 136, 136));
    }
    private void RequestsTask() {
        // 请求地址
        final String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
        // All filters are rebuilt from the fields on each call, so text, date and sort always
        // travel together.
        JSONObject params = new JSONObject();
        // 添加请求参数
        try {
            params.put("wjsCode", "YOUR_WJS_CODE_JMJ");
            // Empty filters leave their key out of the request, so the service receives no filter
            // for them.
            if (!Search.equals("") &&  Search!=null){
                params.put("productCodeOrName", Search);
            }
            if (!Time.equals("") &&  Time!=null){
                params.put("startShangPanDate", Time);
            }
            params.put("orderType", orderType);                                          // 1-按锁仓时间排序；3-按照解锁时间；4-按照名称排序
            params.put("orderDescOrAsc", orderDescOrAsc);                                // 1-降序排序；0-升序排序
            params.put("searchType", "2");
            // Only the first page, of up to 500 rows, is ever requested.
            params.put("pageSize", "500");                                                 // 每页数量
            params.put("nowPage", "1");                                                 // 第几页
        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }
        // The term this request searches for: a reply to an older term is dropped.
        final String term = Search;
        VolleyUtil.requestsOfPostTask(mContext,
                params,
                URL,
                new VolleyUtil.getJsonOfPost() {
                    @Override
                    public void getjsonOfpost(JSONObject jsonObject) {
                        if (!term.equals(Search)) {
                            return;
                        }
                        // The reply is turned back into text and parsed again, to get a fresh
                        // JSONObject.
                        JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
                        // 此时还未读取任何json文本，直接读取就是一个JSONObject对象
                        try {
                            JSONObject object = (JSONObject) jsonParser.nextValue();
                            // When errorCode is anything other than "0", the list is left
                            // unchanged and the progress dialog is closed.
                            if (object.getString("errorCode").equals("0")) {
                                // ReplyContent holds JSON as a string, so it needs its own parsing
                                // pass.
                                JSONTokener jsonParser1 = new JSONTokener(object.getString("ReplyContent"));
                                JSONObject result = (JSONObject) jsonParser1.nextValue();
                                parseJSON(result);
                                // parseJSON has already replaced adapter, so this call refreshes
                                // the new adapter.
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
                        // On a network error only the dialog is closed; the list keeps its rows
                        // and no message is shown.
                        pd.dismiss();
                    }
                });
    }
    private void parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        // Gson maps the reply into AnalyseList, and getTables supplies its rows.
        analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
        ArrayList<Analyse> arrayList;
        arrayList = analyseList.getTables();
        if (arrayList.size() > 0) {
            // Both branches do the same thing: the rows are appended to the old adapter's arrays,
            // then a new adapter built over this reply's rows replaces it on market_list. An empty
            // reply therefore installs an adapter with no rows.
            adapter.arrays.addAll(arrayList);
            list = arrayList;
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
