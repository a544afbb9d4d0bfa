/*
 * Lists products returned by a POST to a product-info service, with a live search box and three
 * column headers that set the sort. The fields Search, orderType and orderDescOrAsc hold the
 * current query. Every text change or header click updates them and calls RequestsTask, whose
 * callback checks that the reply belongs to the current term, unwraps the nested JSON and passes
 * it to parseJSON. parseJSON rebuilds the adapter over the new rows. A progress dialog opened in
 * findViewById is closed on a reply, a failure, or when the view is destroyed.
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

public class PriceAnalyseFragmentNF extends Fragment implements View.OnClickListener{
	private View view;
	private LinearLayout top_time;
	private TextView tv1,tv2,tv3;
	private ListView market_list;
	/**
	 * Current trimmed query. When it is empty, the request carries no name filter. Replies are
	 * matched against it to discard stale ones.
	 */
	private String Search = "";
	private Button btnSearch;
	private EditText etSearch;
	private ImageView ivDeleteText;
	private Context mContext;
	private AnalyseMarketAdapter adapter;
	private ArrayList<Analyse> list = new ArrayList<Analyse>();
	private AnalyseList analyseList = new AnalyseList();
	/**
	 * Sort field and direction for the next request. The orderBy methods use "3" for price, "4"
	 * for name and "5" for market value. Direction is "0" when a header reads "↑" and "1" when it
	 * reads "↓".
	 */
	private String orderType = "5";
	private String orderDescOrAsc = "1";
	private ProgressDialog pd;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The inflated view must exist before findViewById runs, since every lookup goes through
		// it. getData starts the first request.
		view = inflater.inflate(R.layout.time_search_fragment,null);
		findViewById();
		getData();
		adapter.notifyDataSetChanged();
		// The list first gets the adapter over the empty list; a successful reply replaces it in
		// parseJSON.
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
		// Stays on screen until the first reply, a failed request, or the end of the view.
		pd = ProgressDialog.show(mContext, "正在加载…", "Please Wait...");
		etSearch = (EditText)view.findViewById(R.id.etSearch);
		top_time = (LinearLayout)view.findViewById(R.id.top_time);
		btnSearch = (Button)view.findViewById(R.id.btnSearch);
		tv1 = (TextView)view.findViewById(R.id.tv1);
		tv2 = (TextView)view.findViewById(R.id.tv2);
		tv3 = (TextView)view.findViewById(R.id.tv3);
		// The orderBy methods recognise only these exact labels. Any other text leaves the header
		// unchanged on click while orderType still switches. tv1 takes its initial label from the
		// layout.
		tv2.setText("市值↑↓");
		tv3.setText("最新价↑↓");
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		// With the search button hidden, queries are sent by the text watcher instead.
		top_time.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
		ivDeleteText = (ImageView)view.findViewById(R.id.ivDeleteText);
		adapter = new AnalyseMarketAdapter(mContext, list);
		market_list = (ListView)view.findViewById(R.id.market_list);
		ivDeleteText.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit fires a request, so replies can arrive out of order; RequestsTask
				// ignores those for an outdated term.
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
			// setText("") triggers the watcher, which clears Search and sends a request;
			// getNewAdapter then sends a second one for the same empty term.
			etSearch.setText("");
			getNewAdapter();
			break;
		default:
			break;
		}
	}
	/**
	 * 最新价
	 */
	private void orderByPrice() {
		// A header goes "↑↓" → "↑" → "↓" → "↑" on successive clicks and resets the other two to
		// "↑↓". Example: starting from "最新价↑↓", one click sends orderType "3" with orderDescOrAsc
		// "0", and a second click sends "1".
		if (tv3.getText().toString().trim().equals("最新价↑↓")) {
			tv3.setText("最新价↑");
			tv2.setText("市值↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "0";
		}else if (tv3.getText().toString().trim().equals("最新价↑")) {
			tv3.setText("最新价↓");
			tv2.setText("市值↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "1";
		}else if (tv3.getText().toString().trim().equals("最新价↓")) {
			tv3.setText("最新价↑");
			tv2.setText("市值↑↓");
			tv1.setText("名称↑↓");
			orderDescOrAsc = "0";
		}
		// The request is sent even if no label matched; the previous direction is then reused.
		orderType = "3";
		RequestsTask();
	}
	/**
	 * 市值
	 */
	private void orderByMarket() {
		if (tv2.getText().toString().trim().equals("市值↑↓")) {
			tv2.setText("市值↑");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		}else if (tv2.getText().toString().trim().equals("市值↑")) {
			tv2.setText("市值↓");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "1";
		}else if (tv2.getText().toString().trim().equals("市值↓")) {
			tv2.setText("市值↑");
			tv1.setText("名称↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		}
		orderType = "5";
		RequestsTask();
	}
	/**
	 * 名称
	 */
	private void orderByName() {
		if (tv1.getText().toString().trim().equals("名称↑↓")) {
			tv1.setText("名称↑");
			tv2.setText("市值↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "0";
		}else if (tv1.getText().toString().trim().equals("名称↑")) {
			tv1.setText("名称↓");
			tv2.setText("市值↑↓");
			tv3.setText("最新价↑↓");
			orderDescOrAsc = "1";
		}else if (tv1.getText().toString().trim().equals("名称↓")) {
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
			params.put("wjsCode", "87c18f2c-a0e9-4730-8edd-b3e762261e7d");
			// The filter key is added only for a nonempty term; otherwise the full list is
			// requested.
			if (!Search.equals("") && Search != null) {
				params.put("productCodeOrName", Search);
			}
			params.put("orderType", orderType);
			params.put("orderDescOrAsc", orderDescOrAsc);
			params.put("searchType","0" );
			// The page is fixed at 1 with a size of 500, so at most 500 rows appear.
			params.put("pageSize", "500");
			params.put("nowPage", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The term this request searches for: a reply to an older term is dropped.
		final String term = Search;
		VolleyUtil.requestsOfPostTask(mContext,params,URL,new VolleyUtil.getJsonOfPost() {
			@Override
			public void getjsonOfpost(JSONObject jsonObject) {
				if (!term.equals(Search)) {
					return;
				}
				JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
				try{
					JSONObject allRoot = (JSONObject) jsonParser.nextValue();
					// getString throws JSONException when a key is missing, and the catch below
					// closes the dialog.
					String errorCode = allRoot.getString("errorCode");
					// Any other code leaves the list unchanged and closes the dialog.
					if (errorCode.equals("0")) {
						// the reply body is itself a JSON string
						 jsonParser = new JSONTokener(allRoot.getString("ReplyContent"));
						JSONObject result = (JSONObject) jsonParser.nextValue();
						parseJSON( result );
						adapter.notifyDataSetChanged();
					} else {
						pd.dismiss();
						Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
					}
				}catch(JSONException e){
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onError() {
				// On a network failure the dialog closes and the current rows stay on screen.
				pd.dismiss();
			}
		});
	}

	/**
	 * Gson turns the inner object into an AnalyseList, and getTables gives the rows. In both
	 * branches a new adapter over those rows is attached, so an empty result clears the list. The
	 * dialog is closed either way.
	 */
	private void parseJSON(JSONObject jsonObject) {
		ArrayList<Analyse> arrayList;
		Gson gson = new Gson();
		this.analyseList = gson.fromJson(jsonObject.toString(), AnalyseList.class);
		arrayList = analyseList.getTables();
		if (arrayList.size()>0) {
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
