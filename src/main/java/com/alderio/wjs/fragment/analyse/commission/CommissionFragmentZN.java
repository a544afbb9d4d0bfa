/*
 * Shows a searchable, sortable list of products from a POST API and fetches it again whenever the
 * search term, start date or sort column changes. onCreateView binds the views and sends the first
 * request. Every later change goes through RequestsTask, which builds its JSON body from the
 * shared fields Search, Time, orderType and orderDescOrAsc. Replies are tokenized, and the nested
 * ReplyContent goes to parseJSON, which uses Gson and gives the list view a new adapter over the
 * rows. One progress dialog, shown while binding views, is dismissed when a reply or error arrives
 * or when the view is torn down.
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

/**
 * 委托界面
 */

public class CommissionFragmentZN extends Fragment implements View.OnClickListener {

  private Context mContext;
  /**
   * Trimmed search term. When it is empty, no productCodeOrName is sent, and the reply callback
   * compares against it to drop replies for an older term.
   */
  private String Search = "";
  private ImageView ivDeleteText;
  private EditText etSearch;
  private TextView tv1,tv2,tv3;
  private Button btnSearch;
  private TextView chose_time;
  private TextView month;
  private ListView market_list;
  private View view;
  private AnalysePriceAdapter adapter;
  private TextView week;
  private ProgressDialog pd;
  /**
   * Rows backing the adapter; each reply replaces the list in parseJSON rather than filling it.
   */
  private ArrayList<Analyse> list = new ArrayList<Analyse>();
   private AnalyseList analyseList=new AnalyseList();
  /**
   * Start date for the query, set by week, month or the date picker. When it is empty, no
   * startShangPanDate is sent, and once set it is never cleared.
   */
  private String Time = "";

  /**
   * 4 sorts by name, 1 by lock time and 3 by unlock time, as set by the three header handlers.
   */
  private String orderType="4";//排序类型
  private String orderDescOrAsc="1";//排序方式




  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.time_search_fragment, null);
    // This must run first because it sets mContext, pd and adapter, which getData and the next
    // lines use. The request is asynchronous, so the adapter set here stays empty until parseJSON
    // swaps in a new one.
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

  /**
   * 请求后台
   */
  private void getData() {

    RequestsTask();

  }

  private void findViewById() {
    mContext = getActivity();
    // The dialog is shown only here; later requests do not reopen it.
    pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");

    etSearch = (EditText) view.findViewById(R.id.etSearch);
    btnSearch = (Button) view.findViewById(R.id.btnSearch);
    week = (TextView) view.findViewById(R.id.week);
    month = (TextView) view.findViewById(R.id.month);
    chose_time = (TextView) view.findViewById(R.id.chose_time);

    tv1= (TextView) view.findViewById(R.id.tv1);
    tv2= (TextView) view.findViewById(R.id.tv2);
    tv3= (TextView) view.findViewById(R.id.tv3);
    // Header labels double as sort state: the sort handlers read the current arrow text to choose
    // the next direction, so these strings must match the ones compared there.
    tv2.setText("锁仓时间↑↓");
    tv3.setText("解锁时间↑↓");

    tv1.setOnClickListener(this);
    tv2.setOnClickListener(this);
    tv3.setOnClickListener(this);

    week.setOnClickListener(this);
    month.setOnClickListener(this);
    chose_time.setOnClickListener(this);
    // The search button is hidden, so searching happens through the text watcher below, with one
    // request per edit.
    btnSearch.setVisibility(View.GONE);
    ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
    adapter = new AnalysePriceAdapter(mContext, list);
    market_list = (ListView) view.findViewById(R.id.market_list);

    ivDeleteText.setOnClickListener(this);
    btnSearch.setOnClickListener(this);
    etSearch.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Each keystroke sends a request, and the check in the RequestsTask callback drops replies
        // whose term has since changed.
        Search = etSearch.getText().toString().trim();
          getNewAdapter();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Shows the clear icon only while the field holds text.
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
      // Week and month set the start date to a week or a month back and ask again.
      case R.id.week:
        weeksetColor();
        // Example: pressed on the 10th, the start date becomes the 3rd, and Calendar rolls into
        // the previous month when needed.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        Time = DateFormat.format("yyy-MM-dd", weekAgo).toString();
        getNewAdapter();
        break;
      case R.id.month:
        monthsetColor();
        Calendar monthAgo = Calendar.getInstance();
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
        // setText fires onTextChanged, which resets Search to empty and sends a request itself, so
        // Search is already empty when the next line requests again.
        etSearch.setText("");
         
          getNewAdapter();
        break;
    }
  }



  /**
   * 选择时间
   */
  private void showDialog() {
    // c keeps the time of day it was created with, and onDateSet replaces only the date.
    final Calendar c = Calendar.getInstance();
    DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        c.set(year, monthOfYear, dayOfMonth);

        // Now is a little later than c, so picking today passes and picking tomorrow is refused.
        if (Calendar.getInstance().after(c)) {
          Time = DateFormat.format("yyy-MM-dd", c).toString();
          chose_time.setText(Time);
         
            choseTimesetColor();
            getNewAdapter();
        } else {
          Toast.makeText(mContext, "不能选择大于当前日期", 
              Toast.LENGTH_SHORT).show();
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
   * 按解锁时间的正倒排序
   */

  private void orderByTime2() {

    // The cycle goes from neutral to ascending (0), ascending to descending (1), and descending
    // back to ascending, while the other two headers reset to neutral. A label matching none of
    // the three leaves the direction unchanged but still sets the type and requests.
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
   * 按锁仓时间的正倒排序
   */
  private void orderByTime1() {

    // Same three-step cycle as orderByTime2, with lock time as type 1.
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
   * 按照名称正倒排序
   */
  private void orderByName() {
    // Same cycle for the name column, type 4. The field's default direction 1 applies until this
    // header is first pressed.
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
   * 搜索条件改变时重新请求数据
   */
  private void getNewAdapter() {

    RequestsTask();
  }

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
    String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";

    JSONObject params = new JSONObject();
    try {
      params.put("wjsCode", "YOUR_WJS_CODE_ZN");
      // Search and Time are sent only when non-empty. If put throws, the exception is printed and
      // the request still goes out with whatever was added.
      if(!Search.equals("")&&Search!=null){
        params.put("productCodeOrName",Search);
      }

      if(!Time.equals("")&&Time!=null){
        params.put("startShangPanDate",Time);
      }

      params.put("orderType", orderType);//排序类型

      params.put("orderDescOrAsc", orderDescOrAsc);//排序方式(排序方式orderDescOrAsc ：0 正序 1倒序)
      params.put("searchType", "2");
      // One fixed page of up to 500 rows; no later page is ever requested.
      params.put("pageSize", "500");//每页显示多少条
      params.put("nowPage", "1");//当前第几页
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The term this request searches for: a reply to an older term is dropped.
    final String term = Search;
    VolleyUtil.requestsOfPostTask(mContext, params, URL, new VolleyUtil.getJsonOfPost() {
      @Override
      public void getjsonOfpost(JSONObject jsonObject) {
        // Only the term is compared, so a reply for the current term but an earlier sort or date
        // is still applied.
        if (!term.equals(Search)) {
          return;
        }
        JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
        //获取key ：errorCode
        JSONObject object = null;
        try {
          object = (JSONObject) jsonParser.nextValue();

          String errorCode = object.getString("errorCode");
          // Only errorCode "0" updates the list; any other closes the dialog. The "ReplyContent"
          // field holds a JSON string, so it is tokenized a second time to get the object with the
          // tables.
          if (errorCode.equals("0")) {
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
        // A network failure only closes the dialog, and no message is shown.
        pd.dismiss();
      }
    });
  }

  private void parseJSON(JSONObject jsonObject) {
    Gson gson = new Gson();
    // Gson maps the ReplyContent object onto AnalyseList, whose tables are the rows.
    analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
    ArrayList<Analyse> arrayList = analyseList.getTables();
    // Both branches do the same: rows are appended to the old adapter, then a new adapter over the
    // fetched rows replaces it, so the view shows exactly this reply and an empty reply empties
    // the list.
    if (arrayList.size() > 0) {
      adapter.arrays.addAll(arrayList);
      list = arrayList;
      adapter = new AnalysePriceAdapter(mContext, list);
      market_list.setAdapter(adapter);
      adapter.notifyDataSetChanged();
      pd.dismiss();
    }else {
      adapter.arrays.addAll(arrayList);
      list = arrayList;
      adapter = new AnalysePriceAdapter(mContext, list);
      market_list.setAdapter(adapter);
      adapter.notifyDataSetChanged();
      pd.dismiss();
    }
  }


}
