/*
 * Shows a product list fetched from one endpoint and fetches it again whenever the sort column,
 * the sort direction or the search text changes. onCreateView sets up the views and dialog in
 * findViewById, then sends the first request through RequestsTask. Every sort click, text edit and
 * clear goes through that same method. Search, orderType and orderDescOrAsc hold the request state
 * that RequestsTask reads. A reply is applied only if Search still equals the term it was sent
 * for, and parseJSON then turns it into Analyse rows under a new AnalyseMarketAdapter.
 */
package com.alderio.wjs.fragment.analyse.price;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.adapter.analyse.AnalyseMarketAdapter;
import com.alderio.wjs.bean.Analyse;
import com.alderio.wjs.bean.AnalyseList;
import com.alderio.wjs.constants.VolleyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 价格分析列表：可按名称、市值、最新价排序，并按名称或代码搜索
 */
public class PriceAnalyseFragmentNJ extends Fragment implements
		View.OnClickListener {
	private View view;
	/**
	 * Trimmed text of etSearch. When it is empty, no productCodeOrName filter is sent, and each
	 * reply's term is compared against it.
	 */
	private String Search = "";
	private Context mContext;
	private TextView tv1, tv2, tv3;
	private ProgressDialog pd;
	private EditText etSearch;
	private ImageView ivDeleteText;
	private Button btnSearch;
	private LinearLayout top_time;
	private ArrayList<Analyse> list = new ArrayList<Analyse>();
	private AnalyseList analyseList = new AnalyseList();
	private AnalyseMarketAdapter adapter;
	private ListView market_list;

	/**
	 * The first load sends "5", the code orderByMarket uses, with "1", while all three labels
	 * still show ↑↓.
	 */
	private String orderType = "5";// 排序的类型
	private String orderDescOrAsc = "1";

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.time_search_fragment, null);
		// findViewById must run before getData, because RequestsTask and its reply handler use
		// mContext, pd, adapter and market_list, which it sets.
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

	private void getData() {
		RequestsTask();

	}

	private void findViewById() {
		mContext = getActivity();
		// This dialog is closed by the first reply, when the request fails, or with the view.
		pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		top_time = (LinearLayout) view.findViewById(R.id.top_time);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);
		tv2.setText("市值↑↓");
		tv3.setText("最新价↑↓");
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		// With btnSearch hidden below, searching is driven by the text watcher rather than by the
		// button.
		top_time.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
		adapter = new AnalyseMarketAdapter(mContext, list);
		market_list = (ListView) view.findViewById(R.id.market_list);
		ivDeleteText.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {
			// 输入变化时立即按新关键字重新请求
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, so each keystroke sends a new request; the term check in
				// RequestsTask drops replies that come back for earlier keystrokes.
				Search = etSearch.getText().toString().trim();
				getNewAdapter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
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
		case R.id.tv1:
			orderByName();
			break;
		case R.id.tv2:
			orderByMarket();
			break;
		case R.id.tv3:
			orderByPrice();
			break;
		case R.id.btnSearch:
			Search = etSearch.getText().toString().trim();
			getNewAdapter();
			break;
		case R.id.ivDeleteText:
			// setText also fires the text watcher, which resets Search to empty and sends a
			// request; the call below then requests again with that same empty term.
			etSearch.setText("");
			getNewAdapter();
			break;
		default:
			break;
		}

	}

	/**
	 * Cycles the label ↑↓ → ↑ → ↓ → ↑, sending "0" with ↑ and "1" with ↓. The other two labels
	 * reset to ↑↓, so a switch of column restarts at "0". Example: two clicks here send orderType
	 * "3" with "0", then with "1".
	 */
	private void orderByPrice() {
		if (tv3.getText().toString().trim().equals("最新价↑↓")) {
			tv3.setText("最新价↑");
			tv2.setText("市值↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "0";
		} else if (tv3.getText().toString().trim().equals("最新价↑")) {
			tv3.setText("最新价↓");
			tv2.setText("市值↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "1";
		} else if (tv3.getText().toString().trim().equals("最新价↓")) {
			tv3.setText("最新价↑");
			tv2.setText("市值↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "3";
		RequestsTask();
	}

	/**
	 * Same cycle as orderByPrice, with orderType "5". If tv2's text matches none of the three
	 * labels, only orderType changes and orderDescOrAsc keeps its value.
	 */
	private void orderByMarket() {
		if (tv2.getText().toString().trim().equals("市值↑↓")) {
			tv2.setText("市值↑");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		} else if (tv2.getText().toString().trim().equals("市值↑")) {
			tv2.setText("市值↓");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "1";
		} else if (tv2.getText().toString().trim().equals("市值↓")) {
			tv2.setText("市值↑");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "5";
		RequestsTask();
	}

	/**
	 * tv1's starting text comes from the layout, not from findViewById. The cycle works as in
	 * orderByPrice with orderType "4", and text matching no branch leaves orderDescOrAsc
	 * unchanged.
	 */
	private void orderByName() {
		if (tv1.getText().toString().trim().equals("名称↑↓")) {
			tv1.setText("名称↑");
			tv2.setText("市值↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		} else if (tv1.getText().toString().trim().equals("名称↑")) {
			tv1.setText("名称↓");
			tv2.setText("市值↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "1";
		} else if (tv1.getText().toString().trim().equals("名称↓")) {
			tv1.setText("名称↑");
			tv2.setText("市值↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "4";
		RequestsTask();
	}

	private void getNewAdapter() {
		RequestsTask();
	}

	private void RequestsTask() {

		String URL = "http://203.0.113.10:1001/api/Wjs_AllProductInfo.ashx";
		JSONObject params = new JSONObject();
		try {
			params.put("wjsCode", "YOUR_WJS_CODE_NJ");
			// An empty term leaves productCodeOrName out altogether rather than sending an empty
			// filter.
			if (!Search.equals("") && Search != null) {
				params.put("productCodeOrName", Search);
			}
			params.put("orderType", orderType);// 排序的类型
			params.put("orderDescOrAsc", orderDescOrAsc);// 排序的方式
			params.put("searchType", "0");
			// Every value is sent as a string; each request asks for page 1 with a page size of
			// 500, and no other page is requested here.
			params.put("pageSize", "500");
			params.put("nowPage", "1");

		} catch (JSONException e) {
			// A failed put is only logged, and the request is still sent with whatever params
			// holds.
			e.printStackTrace();
		}
		// The term this request searches for: a reply to an older term is dropped.
		final String term = Search;
		VolleyUtil.requestsOfPostTask(mContext, params, URL,
				new VolleyUtil.getJsonOfPost() {
					@Override
					public void getjsonOfpost(JSONObject jsonObject) {
						// Example: typing "a" then "ab" sends two requests. If the "a" reply
						// arrives after Search became "ab", it returns here without touching the
						// list or the dialog.
						if (!term.equals(Search)) {
							return;
						}
						// The reply is turned back into text and tokenized into a JSONObject. A
						// missing errorCode or ReplyContent throws JSONException, which the catch
						// handles by closing the dialog.
						JSONTokener jsonParser = new JSONTokener(
								jsonObject.toString());
						try {
							JSONObject object = (JSONObject) jsonParser
									.nextValue();

							// ReplyContent is JSON held in a string, so it is parsed a second
							// time. Any other errorCode leaves the list as it is and closes the
							// dialog.
							if (object.getString("errorCode").equals("0")) {
								JSONTokener jsonParser1 = new JSONTokener(
										object.getString("ReplyContent"));
								JSONObject result = (JSONObject) jsonParser1
										.nextValue();
								parseJSON(result);
								// Acts on the adapter that parseJSON has just installed.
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
						// A failed request keeps the current rows and only closes the dialog.
						pd.dismiss();
					}
				});
	}

	private void parseJSON(JSONObject jsonObject) {
		Gson gson = new Gson();
		// Gson maps the ReplyContent object onto AnalyseList, and its getTables rows become the
		// new list.
		analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
		ArrayList<Analyse> arrayList = analyseList.getTables();
		// 有无数据都关闭加载框
		if (arrayList.size() > 0) {
			adapter.arrays.addAll(arrayList);
			list = arrayList;
			adapter = new AnalyseMarketAdapter(mContext, list);
			market_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pd.dismiss();
		} else {
			adapter.arrays.addAll(arrayList);
			list = arrayList;
			adapter = new AnalyseMarketAdapter(mContext, list);
			market_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pd.dismiss();
		}
	}
}
