/*
 * Fetches a product list from a remote service and shows it filtered by a search term and a start
 * date, sorted by a chosen column. Typing, tapping week, month or a picked date, and tapping a
 * column header each update the shared fields Search, Time, orderType and orderDescOrAsc, then
 * call RequestsTask, which posts a JSON request built from them. The reply is parsed twice, first
 * the envelope and then ReplyContent, and parseJSON puts a new adapter over the returned rows. The
 * progress dialog made when views are bound is dismissed when a reply is parsed, rejected or
 * fails, or when the view is destroyed.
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

public class TimeAnalyseFragmentNJ extends Fragment implements
		android.view.View.OnClickListener {

	private Context mContext;
	private EditText etSearch;
	private Button btnSearch;
	private View view;
	private TextView tv1, tv2, tv3;
	private TextView week, month, chose_time;
	private ImageView ivDeleteText;
	/**
	 * Trimmed search text. Empty means no productCodeOrName filter is sent.
	 */
	private String Search = "";
	private ListView market_list;
	private AnalyseTimeAdapter adapter;
	private ArrayList<Analyse> list = new ArrayList<Analyse>();

	private AnalyseList analyseList = new AnalyseList();
	/**
	 * Start date sent as startShangPanDate. Empty means no date filter. The format depends on the
	 * path that set it: the month path writes unpadded fields such as "2024-2-29", the week path
	 * writes "yyyy-MM-dd".
	 */
	private String Time = "";
	/**
	 * Starts as "12", the same value orderByTime sends, so the first load uses that ordering.
	 */
	private String orderType = "12";
	/**
	 * Starts as "1". A header's first tap sets "0", and later taps alternate between "1" and "0".
	 */
	private String orderDescOrAsc = "1";

	private ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.time_search_fragment, null);
		// Must run before getData, because it creates pd and adapter, which the request callback
		// and the next lines use.
		findViewById();
		getData();
		// The request is asynchronous, so this adapter is still empty here. The reply installs a
		// new adapter later.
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
		// The dialog is dismissed when the first reply arrives, whatever it holds, or when the
		// request fails.
		pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
		// 搜索
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);
		// These labels also hold the sort state. The order methods compare these exact strings, so
		// any change to the text must be made there too.
		tv2.setText("上盘时间↑↓");
		tv3.setText("最新价↑↓");

		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);

		btnSearch.setVisibility(View.GONE);
		ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
		adapter = new AnalyseTimeAdapter(mContext, list);
		market_list = (ListView) view.findViewById(R.id.market_list);
		week = (TextView) view.findViewById(R.id.week);
		month = (TextView) view.findViewById(R.id.month);
		chose_time = (TextView) view.findViewById(R.id.chose_time);

		// 事件

		week.setOnClickListener(this);
		month.setOnClickListener(this);
		chose_time.setOnClickListener(this);

		ivDeleteText.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			/* 变化时调用的方法 */
				Search = etSearch.getText().toString().trim();
				getNewAdapter();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			/* 文本就是变化的时候调用的方法 */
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
			// 点击清空搜索
			case R.id.ivDeleteText:
				// Setting empty text fires onTextChanged, which resets Search and sends a request.
				// The next line then sends another request with the same empty term.
				etSearch.setText("");
				getNewAdapter();
				break;
			default:
				break;
		}
	}


	/**
	 * Cycles the price header from unsorted to ↑ ("0"), then ↓ ("1"), then ↑ again, and resets the
	 * other two headers. If the label matches none of these, the direction is left as it was, but
	 * the request is still sent.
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
	 * Same cycle as orderByPrice, applied to the time header.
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
	 * Same cycle as orderByPrice, applied to the name header.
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
	 * Example: on 31 March 2024, month is 3 and c moves to 29 February, so Time becomes
	 * "2024-2-29". On 15 January 2024, the month == 1 branch gives "2023-12-15". Year and month
	 * are read before the shift, which is why January needs its own branch.
	 */
	private void oneMonthGetList() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		// The day is read a month back, so a day the previous month lacks (31 March) becomes its
		// last day (28 or 29 February).
		c.add(Calendar.MONTH, -1);
		int day = c.get(Calendar.DAY_OF_MONTH);
		if (month > 1) {
			Time = year + "-" + (month - 1) + "-" + day;
		}
		if (month == 1) {
			Time = (year - 1) + "-" + 12 + "-" + day;
		}

		getNewAdapter();

	}

	private void oneWeekGetList() {
		// Seven days in milliseconds is 604,800,000, which fits in an int, so the product does not
		// overflow before it is subtracted from the long.
		long Times = Calendar.getInstance().getTimeInMillis() - 60 * 60 * 1000
				* 24 * 7;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Time = sdf.format(new Date(Times));
		getNewAdapter();
	}

	/**
	 * The picker opens on today. c keeps its time of day from when the dialog opened, and only its
	 * date is replaced. Picking today is therefore accepted, because "now" in c2 is a little
	 * later. A future date greys out all three choices and resets the label, but leaves Time
	 * unchanged and sends no request.
	 */
	private void showDialog() {

		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						c.set(year, monthOfYear, dayOfMonth);
						Calendar c2 = Calendar.getInstance();
						if (c2.after(c)) {
							Time = DateFormat.format("yyy-MM-dd", c).toString();
							chose_time.setText(Time);
							choseTimesetColor();
							getNewAdapter();

						} else {
							Toast.makeText(mContext, "不能选择大于当前日期", Toast.LENGTH_SHORT).show();
							chose_time.setText("请选择时间");
							chose_time.setTextColor(Color.rgb(136, 136, 136));
							week.setTextColor(Color.rgb(136, 136, 136));
							month.setTextColor(Color.rgb(136, 136, 136));

						}

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		dialog.show();

	}

	/**
	 * Forwards to RequestsTask. The adapter itself is replaced later in parseJSON.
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
		week.setTextColor(Color.rgb(255, 0, 0));
		month.setTextColor(Color.rgb(136, 136, 136));
		chose_time.setTextColor(Color.rgb(136, 136, 136));
		chose_time.setText("选择时间");
	}

	private void choseTimesetColor() {
		chose_time.setTextColor(Color.rgb(255, 0, 0));
		week.setTextColor(Color.rgb(136, 136, 136));
		month.setTextColor(Color.rgb(136, 136, 136));
	}

	/**
	 * Posts the current filters and sort settings. Paging is fixed to the first page of up to 500
	 * rows. A failure while building params is only logged, and the request is still sent with
	 * whatever was put.
	 */
	private void RequestsTask() {
		String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
		JSONObject params = new JSONObject();
		try {
			params.put("wjsCode","YOUR_WJS_CODE_NJ");
			// equals is called before the null test, so Search and Time must never be null. Both
			// start as "".
			if (!Search.equals("") && Search != null) {
				params.put("productCodeOrName", Search);
			}
			if (!Time.equals("") && Time != null) {
				params.put("startShangPanDate", Time);
			}
			params.put("orderType", orderType);
			params.put("orderDescOrAsc", orderDescOrAsc);
			params.put("searchType", "0");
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
				// Each reply is tokenized from its string form. Any value that is not a JSON
				// object makes the cast throw.
				JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
				try {
					JSONObject object = (JSONObject) jsonParser.nextValue();
					// ReplyContent is itself a JSON string and needs a second parse. Any errorCode
					// other than "0" leaves the list as it was and tells the user.
					if (object.getString("errorCode").equals("0")) {
						JSONTokener jsonParser1 = new JSONTokener(
								object.getString("ReplyContent"));
						JSONObject result = (JSONObject) jsonParser1
								.nextValue();
						// adapter and market_list are read here, inside the callback, so they must
						// still refer to the bound views when the reply arrives.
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
				// On a network error, the list and filters stay as they were, and no message is
				// shown.
				pd.dismiss();
			}
		});

	}

	/**
	 * Replaces the adapter with one built on the new rows, so results from earlier requests are
	 * not kept. An empty result shows an empty list.
	 */
	private void parseJSON(JSONObject jsonObject) {

		Gson gson = new Gson();
		// Replaces analyseList with the parsed reply. getTables must return a list, which may be
		// empty, since size() is called on it next.
		analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
		ArrayList<Analyse> arrayList=analyseList.getTables();
		if (arrayList.size()>0){
			// The rows are also appended to the outgoing adapter's backing list just before that
			// adapter is discarded.
			adapter.arrays.addAll(arrayList);
			list=arrayList;
			// The new adapter holds only this reply's rows, so it also becomes the target for
			// later notifyDataSetChanged calls.
			adapter = new AnalyseTimeAdapter(mContext, list);
			market_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pd.dismiss();
		}else {
			adapter.arrays.addAll(arrayList);
			list=arrayList;
			adapter = new AnalyseTimeAdapter(mContext, list);
			market_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pd.dismiss();
		}

	}

}
