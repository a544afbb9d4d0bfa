/*
 * Shows a product list that the user filters by search text or by a start date (one week back, one
 * month back or a picked day) and sorts by tapping one of three column headers. Every such action
 * stores its choice in a field (Search, Time, orderType, orderDescOrAsc) and sends one POST
 * request built from all of these fields together. A reply is parsed with Gson into an
 * AnalyseList, and its rows are shown through a new adapter. A progress dialog opens with the view
 * and is closed by a reply, by a failure or when the view is destroyed.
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

public class TimeAnalyseFragmentZN extends Fragment implements View.OnClickListener {
	private View view;
	private EditText etSearch;
	private Button btnSearch;
	/**
	 * Current search text; when it is empty, the request carries no name or code filter.
	 */
	private String Search = "";
	private AnalyseTimeAdapter adapter;
	private ImageView ivDeleteText;
	private ListView market_list;
	private ArrayList<Analyse> list = new ArrayList<Analyse>();
	private TextView week, month, chose_time, tv1, tv2, tv3;
	private AnalyseList analyseList = new AnalyseList();
	private Context mContext;
	/**
	 * Start date sent as startShangPanDate; when it is empty, no date filter is sent.
	 */
	private String Time = "";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.time_search_fragment, null);

		// This call must run before getData, because it sets mContext, pd and adapter, which the
		// request and its reply use.
		findViewById();
		getData();
		// The list starts empty here; the reply later swaps in a new adapter holding its rows.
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
		// The header labels also hold the sort state: ↑↓ marks an unsorted column, while ↑ or ↓
		// marks the active one and its direction.
		tv2.setText("上盘时间↑↓");
		tv3.setText("最新价↑↓");
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		// With the button hidden, a search runs on every text change instead.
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke sends a request; the reply checks the term it was sent for, so
				// replies for earlier keystrokes are ignored.
				Search = etSearch.getText().toString().trim();
				getNewAdapter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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
			oneWeekGetList();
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
			orderByTime();
			break;
		case R.id.tv3:
			orderByPrice();
			break;

		case R.id.btnSearch:
			Search = etSearch.getText().toString().trim();
			getNewAdapter();
			break;
		case R.id.ivDeleteText:
			// Clearing the text already fires the watcher, which empties Search and sends a
			// request before this call sends another.
			etSearch.setText("");
			getNewAdapter();
			break;
		default:
			break;
		}
	}

	/**
	 * The header cycles ↑↓ → ↑ (orderDescOrAsc "0") → ↓ ("1") → ↑ ("0") and resets the other two
	 * headers to ↑↓. If the text matches none of the three labels, the direction stays unchanged,
	 * but orderType is still set and a request is still sent.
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
	 * Follows the same three-state cycle as orderByPrice, with orderType "12".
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
	 * Follows the same three-state cycle as orderByPrice, with orderType "4".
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

	private void oneMonthGetList() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		// The day is read a month back, so a day the previous month lacks (31 March) becomes its
		// last day (28 or 29 February).
		c.add(Calendar.MONTH, -1);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The month and day are not zero-padded: month 5 with day 15 (read a month back) gives
		// year-4-15, unlike the yyyy-MM-dd form used for the week filter.
		if (month > 1) {
			Time = year + "-" + (month - 1) + "-" + day;
		}
		// January rolls back to December of the previous year.
		if (month == 1) {
			Time = (year - 1) + "-" + 12 + "-" + day;
		}
		getNewAdapter();
	}

	private void oneWeekGetList() {
		long systemTime = System.currentTimeMillis();
		// The product 7*24*60*60*1000 = 604,800,000 fits in an int, so it is exact before being
		// subtracted from the long.
		long oneWeekTimes = systemTime - 7 * 24 * 60 * 60 * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Time = sdf.format(new Date(oneWeekTimes));
		getNewAdapter();
	}

	/**
	 * The picked date keeps the time of day from when the dialog opened, so the later cs is
	 * normally after it when today is picked. A future date shows a toast, greys all three filters
	 * and leaves Time unchanged without sending a request.
	 */
	private void showDialog() {
		// 得到一个日历对象，代表当前日期
		final Calendar c = Calendar.getInstance();

		DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 设置选择的时期给日历对象
				c.set(year, monthOfYear, dayOfMonth);
				Calendar cs = Calendar.getInstance();
				if (cs.after(c)) {
					Time = DateFormat.format("yyy-MM-dd", c).toString();
					chose_time.setText(Time);
					choseTimesetColor();
					getNewAdapter();
				} else {
					Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
					chose_time.setText("请选择时间");
					chose_time.setTextColor(Color.rgb(0x88, 0x88, 0x88));
					week.setTextColor(Color.rgb(0x88, 0x88, 0x88));
					month.setTextColor(Color.rgb(0x88, 0x88, 0x88));
				}
			}
		}, // 以当前日期为默认时间
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void getNewAdapter() {
		RequestsTask();
	}

	/**
	 * The chosen filter turns red and the others turn grey; the picked-date label goes back to its
	 * prompt.
	 */
	private void monthsetColor() {
		month.setTextColor(Color.rgb(0xff, 0, 0));
		week.setTextColor(Color.rgb(0x88, 0x88, 0x88));
		chose_time.setTextColor(Color.rgb(0x88, 0x88, 0x88));
		chose_time.setText("选择时间");
	}

	private void weeksetColor() {
		month.setTextColor(Color.rgb(0x88, 0x88, 0x88));
		week.setTextColor(Color.rgb(0xff, 0, 0));
		chose_time.setTextColor(Color.rgb(0x88, 0x88, 0x88));
		chose_time.setText("选择时间");

	}

	private void choseTimesetColor() {
		chose_time.setTextColor(Color.rgb(0xff, 0, 0));
		week.setTextColor(Color.rgb(0x88, 0x88, 0x88));
		month.setTextColor(Color.rgb(0x88, 0x88, 0x88));
	}

	/**
	 * These defaults, sort by time with direction "1", are used until a header is tapped.
	 */
	private String orderType = "12";
	private String orderDescOrAsc = "1";

	// 请求数据
	private void RequestsTask() {
		String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
		JSONObject params = new JSONObject();
		try {
			params.put("wjsCode", "YOUR_WJS_CODE_ZN");

			// Filter keys are added only when they hold a value, so an empty field means no filter
			// on that key.
			if (!Search.equals("") && Search != null) {
				params.put("productCodeOrName", Search);
			}
			if (!Time.equals("") && Time != null) {
				params.put("startShangPanDate", Time);
			}
			params.put("orderType", orderType);// 12上盘时间排序 4名称排序 3最新价排序
			params.put("orderDescOrAsc", orderDescOrAsc);// 升降序 1降序
			params.put("searchType", "0");
			// A single page of up to 500 rows is asked for; no further pages are requested.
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
				// Only the search text is compared here, so a late reply sent under a different
				// date or sort still updates the list.
				if (!term.equals(Search)) {
					return;
				}
				JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
				try {
					JSONObject object = (JSONObject) jsonParser.nextValue();
					// 解析第一层
					if (object.getString("errorCode").equals("0")) {
						// ReplyContent holds JSON as a string, so it is parsed a second time to
						// get the object for parseJSON.
						JSONTokener jsonParser1 = new JSONTokener(object.getString("ReplyContent"));
						JSONObject result = (JSONObject) jsonParser1.nextValue();
						// parseJSON closes the progress dialog; only the error paths below close
						// it here.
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
				// A failed request leaves the list as it was and only closes the dialog.
				pd.dismiss();
			}
		});
	}

	// 解析json数据
	private void parseJSON(JSONObject jsonObject) {
		Gson gson = new Gson();
		analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
		// 从对象当中获取ArrayList<Analyse>
		ArrayList<Analyse> arrayList = analyseList.getTables();
		// Both branches set a new adapter over the returned list, so rows are replaced rather than
		// added to, and an empty result clears the list.
		if (arrayList.size() > 0) {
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

	/**
	 * Created in findViewById and closed by a reply, an error reply, a parse error, a request
	 * failure or onDestroyView.
	 */
	private ProgressDialog pd;
}
