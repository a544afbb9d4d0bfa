/*
 * Shows a list of products fetched from a server, filtered by a search term and a start date and
 * sorted by one of three column headers. Each filter or sort handler shown here updates the shared
 * fields Search, Time, orderType or orderDescOrAsc and then calls RequestsTask, which posts them
 * as JSON. The reply's ReplyContent is parsed with Gson, and a new adapter is installed on the
 * list. findViewById must run before the first request, because it creates the progress dialog,
 * the adapter and the views that the reply handler uses.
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

/**
 * 时间浏览的Fragment
 */
public class TimeAnalyseFragmentJMJ extends Fragment implements
		View.OnClickListener {
	private View view;
	private ListView market_list;
	private TextView week, month, chose_time;
	private EditText etSearch;
	private Button btnSearch;
	private TextView tv1, tv2, tv3;
	private ProgressDialog pd;
	private ImageView ivDeleteText;
	private Context mContext;
	/**
	 * Current search term, trimmed. It is sent as productCodeOrName only when not empty, and each
	 * reply is checked against it.
	 */
	private String Search = "";
	private AnalyseTimeAdapter adapter;
	/**
	 * Rows shown in the list. Each parsed reply replaces this list rather than adding to it.
	 */
	private ArrayList<Analyse> list = new ArrayList<Analyse>();
	/**
	 * Start date, sent as startShangPanDate when not empty. It stays empty until a week, a month
	 * or a date is chosen, so the first load has no date filter.
	 */
	private String Time = "";
	private AnalyseList analyseList = new AnalyseList();
	/**
	 * Sort column code: the header handlers set 12 for time, 3 for price and 4 for name. It starts
	 * on the time column's code.
	 */
	private String orderType = "12";
	/**
	 * Sort direction: the headers pair 0 with the ↑ label and 1 with ↓. It starts at 1.
	 */
	private String orderDescOrAsc = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.time_search_fragment, null);
		// Must come before getData, since the request callbacks use pd and adapter, which
		// findViewById creates.
		findViewById();// 初始化控件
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
		mContext = getActivity();// 初始化mContext
		/* 加载进度条 */
		pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);
		tv2.setText("上盘时间↑↓");
		tv3.setText("最新价↑↓");
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		// The search button is hidden, so searching is driven by the text watcher below.
		btnSearch.setVisibility(View.GONE);
		ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
		adapter = new AnalyseTimeAdapter(mContext, list);
		market_list = (ListView) view.findViewById(R.id.market_list);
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
				// Fires on every edit, so each keystroke sends a request. The term check in
				// RequestsTask drops replies for terms that have since been typed over.
				Search = etSearch.getText().toString().trim();
				getNewAdapter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon appears only while there is text to clear.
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
		// Header clicks set the sort and call RequestsTask themselves. Week and month set the
		// highlight colours before they request.
		switch (v.getId())// switch判断
		{
		case R.id.tv1:
			orderByName();
			break;
		case R.id.tv2:
			orderByTime();
			break;
		case R.id.tv3:
			orderByPrice();
			break;
		case R.id.week:
			weeksetColor();
			oneWeekGetList();

			break;
		case R.id.month:
			monthsetColor();
			oneMonthGetList();
			break;
		case R.id.chose_time:
			showDialog();
			break;
		case R.id.btnSearch:
			Search = etSearch.getText().toString().trim();
			getNewAdapter();
			break;
		case R.id.ivDeleteText:
			// Clearing the text fires the watcher, which resets Search to empty before this
			// request is sent.
			etSearch.setText("");
			getNewAdapter();
			break;

		}

	}

	/**
	 * Cycles the price header through neutral, ↑ and ↓. The first click from neutral gives ↑ with
	 * 0, and each later click flips between ↓ with 1 and ↑ with 0. The other two headers go back
	 * to neutral, so only one column shows a direction.
	 */
	private void orderByPrice() {
		if (tv3.getText().toString().trim().equals("最新价↑↓")) {
			tv3.setText("最新价↑");
			tv2.setText("上盘时间↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "0";
		} else if (tv3.getText().toString().trim().equals("最新价↑")) {
			tv3.setText("最新价↓");
			tv2.setText("上盘时间↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "1";
		} else if (tv3.getText().toString().trim().equals("最新价↓")) {
			tv3.setText("最新价↑");
			tv2.setText("上盘时间↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "3";
		RequestsTask();
	}

	/**
	 * Same three-state cycle as orderByPrice, for the time header with orderType 12.
	 */
	private void orderByTime() {
		if (tv2.getText().toString().trim().equals("上盘时间↑↓")) {
			tv2.setText("上盘时间↑");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		} else if (tv2.getText().toString().trim().equals("上盘时间↑")) {
			tv2.setText("上盘时间↓");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "1";
		} else if (tv2.getText().toString().trim().equals("上盘时间↓")) {
			tv2.setText("上盘时间↑");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "12";
		RequestsTask();
	}

	/**
	 * Same three-state cycle as orderByPrice, for the name header with orderType 4.
	 */
	private void orderByName() {
		if (tv1.getText().toString().trim().equals("名称↑↓")) {
			tv1.setText("名称↑");
			tv2.setText("上盘时间↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		} else if (tv1.getText().toString().trim().equals("名称↑")) {
			tv1.setText("名称↓");
			tv2.setText("上盘时间↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "1";
		} else if (tv1.getText().toString().trim().equals("名称↓")) {
			tv1.setText("名称↑");
			tv2.setText("上盘时间↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "4";
		RequestsTask();
	}

	/**
	 * 获取一个月内的数据
	 */

	private void oneMonthGetList() {
		// 获取当前日期
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		// 日取自一个月前：上月没有这一天时（如 3 月 31 日），取上月最后一天
		c.add(Calendar.MONTH, -1);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Month is one-based here. January (1) rolls back to month 12 of the year before, and any
		// other month just drops by one, for example 5 becomes 4 in the same year.
		if (month > 1) {
			// 一个月前的日期
			Time = year + "-" + (month - 1) + "-" + day;
		}
		if (month == 1) {
			Time = (year - 1) + "-" + 12 + "-" + day;
		}
		getNewAdapter();
	}

	/**
	 * 获取一周内的数据
	 */
	private void oneWeekGetList() {
		// Seven days is 7*1000*60*60*24 = 604,800,000 ms. The L on the last factor makes the final
		// product a long.
		long Times = Calendar.getInstance().getTimeInMillis() - 7
				* 1000 * 60 * 60 * 24L;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Time = sdf.format(new Date(Times));
		getNewAdapter();
	}

	/**
	 * 根据时间筛选
	 */
	private void showDialog() {
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, as Calendar.set expects. c keeps the current
						// time of day, so picking today still counts as before now and is
						// accepted.
						c.set(year, monthOfYear, dayOfMonth);
						if (Calendar.getInstance().after(c)) {
							Time = DateFormat.format("yyy-MM-dd", c).toString();
							chose_time.setText(Time);
							choseTimesetColor();
							getNewAdapter();
						} else {
							// A future date removes the highlight from all three filters but
							// leaves Time unchanged, and no request is sent.
							Toast.makeText(mContext, "不能选择大于当前日期",
									Toast.LENGTH_SHORT).show();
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
	 * 刷新内容
	 */
	private void getNewAdapter() {
		// Reissues the request with whatever the shared fields currently hold.
		RequestsTask();
	}

	/**
	 * 点击月改变颜色
	 */
	private void monthsetColor() {
		// Red marks the active filter and grey (136,136,136) the others. Choosing week or month
		// also resets the date label.
		month.setTextColor(Color.rgb(255, 0, 0));
		week.setTextColor(Color.rgb(136, 136, 136));
		chose_time.setTextColor(Color.rgb(136, 136, 136));
		chose_time.setText("选择时间");
	}

	/**
	 * 点击周改变颜色
	 */
	private void weeksetColor() {
		month.setTextColor(Color.rgb(136, 136, 136));
		week.setTextColor(Color.rgb(255, 0, 0));
		chose_time.setTextColor(Color.rgb(136, 136, 136));
		chose_time.setText("选择时间");
	}

	/**
	 * 选择时间后改变颜色
	 */
	private void choseTimesetColor() {
		chose_time.setTextColor(Color.rgb(255, 0, 0));
		week.setTextColor(Color.rgb(136, 136, 136));
		month.setTextColor(Color.rgb(136, 136, 136));
	}

	/**
	 * 请求数据
	 */
	private void RequestsTask() {
		final String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
		JSONObject params = new JSONObject();
		try {
			params.put("wjsCode", "YOUR_WJS_CODE_JMJ");
			// Search and Time are added only when non-empty, so an empty term or no chosen date
			// drops that filter.
			if (!Search.equals("") && Search != null) {
				params.put("productCodeOrName", Search);
			}
			if (!Time.equals("") && Time != null) {
				params.put("startShangPanDate", Time);
			}
			params.put("orderType", orderType);
			params.put("orderDescOrAsc", orderDescOrAsc);
			// Paging is fixed at the first page with up to 500 rows.
			params.put("searchType", "0");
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
				// Only the search term is compared, so a late reply for an older date or sort
				// order is still applied.
				if (!term.equals(Search)) {
					return;
				}
				JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
				try {
					JSONObject object = (JSONObject) jsonParser.nextValue();
					// errorCode 0 marks success. ReplyContent holds a JSON string that is parsed a
					// second time into an object.
					if (object.getString("errorCode").equals("0")) {
						JSONTokener jsonParser1 = new JSONTokener(object
								.getString("ReplyContent"));
						JSONObject replyContent = (JSONObject) jsonParser1
								.nextValue();
						parseJSON(replyContent);
						// By this point adapter refers to the new one that parseJSON installed.
						adapter.notifyDataSetChanged();
					} else {
						pd.dismiss();// 关闭进度条
						Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();// 关闭进度条
				}
			}

			@Override
			public void onError() {
				// A network error just closes the dialog and leaves the current rows in place.
				pd.dismiss();// 关闭进度条
			}
		});
	}

	/**
	 * 解析JSON
	 */
	private void parseJSON(JSONObject jsonObject) {
		Gson gson = new Gson();
		// Gson maps the reply onto AnalyseList, and getTables gives its rows.
		analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
		ArrayList<Analyse> arrayList = analyseList.getTables();
		// Either way the rows become list and a fresh adapter is set on the ListView, then the
		// dialog is dismissed. An empty result shows an empty list.
		if (arrayList.size() > 0) {
			adapter.arrays.addAll(arrayList);
			list = arrayList;
			adapter = new AnalyseTimeAdapter(mContext, list);
			market_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pd.dismiss();// 关闭进度条
		} else {
			adapter.arrays.addAll(arrayList);
			list = arrayList;
			adapter = new AnalyseTimeAdapter(mContext, list);
			market_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pd.dismiss();// 关闭进度条
		}
	}

	

}
