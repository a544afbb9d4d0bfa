/*
 * Shows a server-filtered product list that the user narrows by search text and start date and
 * sorts by tapping column headers. Four shared fields (Search, Time, orderType, orderDescOrAsc)
 * hold the current query. Each user action changes one of them and calls RequestsTask, which posts
 * all four as JSON. The reply is parsed with Gson into a new adapter for the list view.
 * findViewById must run before the first request, because RequestsTask reads the context, dialog
 * and adapter that it sets.
 */
package com.alderio.wjs.fragment.analyse.time;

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
import com.alderio.wjs.adapter.analyse.AnalyseTimeAdapter;
import com.alderio.wjs.bean.Analyse;
import com.alderio.wjs.bean.AnalyseList;
import com.alderio.wjs.constants.VolleyUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TimeAnalyseFragmentNF extends Fragment  implements View.OnClickListener{
	
	private View view;
	/**
	 * Trimmed search text; while empty, no productCodeOrName parameter is sent.
	 */
	private String Search="";
	private Context mContext;
	private EditText etSearch;
	private Button btnSearch;
	private ImageView ivDeleteText;
	private TextView tv1,tv2,tv3,week,month,chose_time;
	private ListView market_list;
	private AnalyseTimeAdapter adapter;
	private ArrayList<Analyse> list = new ArrayList<Analyse>();
	private AnalyseList analyseList = new  AnalyseList();
	/**
	 * Start date sent as startShangPanDate; it is set only by the week, month and picker actions
	 * and is never cleared again.
	 */
	private String Time="";
	/**
	 * The default "12" is also the code orderByTime sends, while orderByPrice sends "3" and
	 * orderByName "4".
	 */
	private String orderType="12";
	/**
	 * Set to "0" when the active header shows ↑ and "1" when it shows ↓.
	 */
	private String orderDescOrAsc = "1";
	/**
	 * Shown once in findViewById; later requests do not show it again, they only dismiss it.
	 */
	private ProgressDialog pd;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.time_search_fragment, null);
		// Runs first because RequestsTask needs mContext, pd and adapter set.
		findViewById();
		getData();
		// The list is still empty here; the reply arrives later and parseJSON installs a new
		// adapter.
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
		pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);
		// The sort methods compare header text to these exact strings, so tv1 only takes part in
		// the cycle when its layout text already reads "名称↑↓" or a later click has set it.
		tv2.setText("上盘时间"+"↑↓");
		tv3.setText("最新价"+"↑↓");
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		// With the button hidden, searching runs through the text watcher on each edit.
		btnSearch.setVisibility(View.GONE);
		ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
	    adapter = new AnalyseTimeAdapter(mContext, list);
	    market_list  = (ListView)view.findViewById(R.id.market_list);
		week = (TextView) view.findViewById(R.id.week);
		month = (TextView) view.findViewById(R.id.month);
	    chose_time = (TextView) view.findViewById(R.id.chose_time);
	    week.setOnClickListener(this);
	    month.setOnClickListener(this);
	    chose_time.setOnClickListener(this);
	    
		ivDeleteText.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke sends a request; the term check in the reply callback drops the
				// answers that are out of date.
				Search = etSearch.getText().toString().trim();
				getNewAdapter();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the box has text.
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
			//点击一周执行方法
			weeksetColor();
			oneWeekGetList();
			break;
		case R.id.month:
			//点击一月执行方法
			monthsetColor();
			oneMonthGetList();
			break;
		case R.id.chose_time:
			//点击选择时间
			showDialog();
			break;
		case R.id.tv1:
			//点击商品名称排序
			orderByName();
			break;
		case R.id.tv2:
			//点击商品上盘时间排序
			orderByTime();
			break;
		case R.id.tv3:
			//点击最新价格排序
			orderByPrice();
			break;
		case R.id.btnSearch:
			Search = etSearch.getText().toString().trim();
			getNewAdapter();
			break;
		case R.id.ivDeleteText:
			// setText("") fires the watcher, which clears Search and sends a request, so this call
			// sends a second one with the same empty term.
			etSearch.setText("");
			getNewAdapter();
			break;
		default:
			break;
		}
	}
	private void orderByPrice() {
		// 最新价排序
		if(tv3.getText().toString().trim().equals("最新价↑↓")){
			tv3.setText("最新价"+"↑");
			tv2.setText("上盘时间"+"↑↓");
			tv1.setText("名称"+"↑↓");
			orderDescOrAsc = "0";
		} else if(tv3.getText().toString().trim().equals("最新价↑")){
			tv3.setText("最新价"+"↓");
			tv2.setText("上盘时间"+"↑↓");
			tv1.setText("名称"+"↑↓");
			orderDescOrAsc = "1";
		} else if(tv3.getText().toString().trim().equals("最新价↓")){
			tv3.setText("最新价"+"↑");
			tv2.setText("上盘时间"+"↑↓");
			tv1.setText("名称"+"↑↓");
			orderDescOrAsc = "0";
		}
		// orderType is set even when no label matched, so the request still goes out.
		orderType = "3";
		RequestsTask();
	}
	private void orderByTime() {
		// 商品上盘时间排序
		if(tv2.getText().toString().trim().equals("上盘时间↑↓")){
			tv2.setText("上盘时间"+"↑");
			tv1.setText("名称"+"↑↓");
			tv3.setText("最新价"+"↑↓");
			orderDescOrAsc = "0";
		} else if(tv2.getText().toString().trim().equals("上盘时间↑")){
			tv2.setText("上盘时间"+"↓");
			tv1.setText("名称"+"↑↓");
			tv3.setText("最新价"+"↑↓");
			orderDescOrAsc = "1";
		} else if(tv2.getText().toString().trim().equals("上盘时间↓")){
			tv2.setText("上盘时间"+"↑");
			tv1.setText("名称"+"↑↓");
			tv3.setText("最新价"+"↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "12";
		RequestsTask();
	}
	private void orderByName() {
		// 商品名称排序
		if(tv1.getText().toString().trim().equals("名称↑↓")){
			tv1.setText("名称"+"↑");
			tv2.setText("上盘时间"+"↑↓");
			tv3.setText("最新价"+"↑↓");
			orderDescOrAsc = "0";
		} else if(tv1.getText().toString().trim().equals("名称↑")){
			tv1.setText("名称"+"↓");
			tv2.setText("上盘时间"+"↑↓");
			tv3.setText("最新价"+"↑↓");
			orderDescOrAsc = "1";
		} else if(tv1.getText().toString().trim().equals("名称↓")){
			tv1.setText("名称"+"↑");
			tv2.setText("上盘时间"+"↑↓");
			tv3.setText("最新价"+"↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "4";
		RequestsTask();
	}
	private void oneMonthGetList() {
		
		//当前时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to get 1–12.
		int month = c.get(Calendar.MONTH) + 1;
		// The day is read a month back, so a day the previous month lacks (31 March) becomes its
		// last day (28 or 29 February).
		c.add(Calendar.MONTH, -1);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// One month back does not zero-pad, so month 3 day 7 gives "year-2-7".
		if (month > 1) {
			Time = year + "-" + (month - 1) + "-" + day;
		}
		if (month == 1) {
			Time = (year - 1) + "-" + 12 + "-" + day;
		}
		getNewAdapter();	
	}
	private void oneWeekGetList() {
		// 计算一周前的日期
		long Times = Calendar.getInstance().getTimeInMillis()-7*24*3600*1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // "yyyy-MM-dd" zero-pads month and day, unlike the month option's string.
        Time = sdf.format(new Date(Times));
		getNewAdapter();	
	}
	private void showDialog() {
		// 时间选择器
		final Calendar c = Calendar.getInstance();
		 // The picker opens on today's date.
		 new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
		        @Override
		        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		        	c.set(year,monthOfYear,dayOfMonth);
		        	// c keeps the time of day from when the dialog opened, so picking today is
		        	// accepted and only later dates are refused.
		        	if(Calendar.getInstance().after(c)){
		        		// chose_time then shows the accepted date and is highlighted like the week
		        		// and month options.
		        		Time = DateFormat.format("yyy-MM-dd", c).toString();
		    			chose_time.setText(Time);
		    			choseTimesetColor();
		    			getNewAdapter();
		        	} else {
		        		Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
		        		// On a refused date, Time keeps its earlier value and no request is sent,
		        		// but all three date options turn grey.
		        		chose_time.setText("请选择时间");
		    			chose_time.setTextColor(Color.rgb(136, 136, 136));
		    			week.setTextColor(Color.rgb(136, 136, 136));
		    			month.setTextColor(Color.rgb(136, 136, 136));
		        	}

		        }
		    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
	/**
	 * Only sends a request; the adapter is rebuilt when the reply arrives.
	 */
	private void getNewAdapter() {
		RequestsTask();
	}
	/**
	 * 点击1月时 颜色改变
	 */
	private void monthsetColor() {
		month.setTextColor(Color.rgb(255, 0, 0));
		week.setTextColor(Color.rgb(136, 136, 136));
		chose_time.setTextColor(Color.rgb(136, 136, 136));
		chose_time.setText("选择时间");
		
	}
	/**
	 * 点击时间选择器时 颜色改变
	 */
	private void choseTimesetColor() {
		chose_time.setTextColor(Color.rgb(255, 0, 0));
		week.setTextColor(Color.rgb(136, 136, 136));
		month.setTextColor(Color.rgb(136, 136, 136));
		
	}
	/**
	 *  点击一周时 颜色改变
	 */
	private void weeksetColor() {
		month.setTextColor(Color.rgb(136, 136, 136));
		week.setTextColor(Color.rgb(255, 0, 0));
		chose_time.setTextColor(Color.rgb(136, 136, 136));
		chose_time.setText("选择时间");
	}
	
	private void RequestsTask() {
		String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
		JSONObject params = new JSONObject();
		try {
			params.put("wjsCode", "YOUR_WJS_CODE_NF");
			// The search term and start date are added only when set, so the server sees no filter
			// for them.
			if(!Search.equals("")&&Search!=null){
				params.put("productCodeOrName",Search);
			}
			//选择的时间
			if(!Time.equals("")&&Time!=null){
				params.put("startShangPanDate",Time);
			}
			//排序方式
			params.put("orderType",orderType);
			//升序降序
			params.put("orderDescOrAsc",orderDescOrAsc);
			params.put("searchType","0");
			// Asks for one page of up to 500 rows; there is no request for later pages.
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
						// If "a" then "ab" are typed, a reply for "a" that arrives after Search
						// becomes "ab" returns here without touching the list or the dialog.
						if (!term.equals(Search)) {
							return;
						}
						JSONTokener jsonParser = new JSONTokener(
								jsonObject.toString());
						try {
							JSONObject object = (JSONObject) jsonParser
									.nextValue();
							// errorCode "0" marks success, and ReplyContent holds a JSON string
							// that has to be parsed a second time.
							if(object.getString("errorCode").equals("0")){
								JSONTokener jsonParser1 = new JSONTokener(
										object.getString("ReplyContent"));
								object = (JSONObject) jsonParser1
										.nextValue();
								parseJSON(object);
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
						// A failed request only closes the dialog and leaves the list as it was.
						pd.dismiss();
					}
				});
	}
	private void parseJSON(JSONObject jsonObject) {
		// 解析json
		Gson gson = new Gson();
		// Gson maps the reply into AnalyseList, whose tables list holds the rows.
		analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
		ArrayList<Analyse> arrayList  = analyseList.getTables();
		// With or without rows, a fresh adapter over this reply's list replaces the old one, so
		// the view shows only the latest reply and an empty reply empties it.
		if(arrayList.size()>0){
			adapter.arrays.addAll(arrayList);
			list = arrayList;
			adapter = new AnalyseTimeAdapter(mContext, list);
			market_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pd.dismiss();
		} else {
			adapter.arrays.addAll(arrayList);
			list = arrayList;
			adapter = new AnalyseTimeAdapter(mContext, list);
			market_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pd.dismiss();
		}
	}
}
