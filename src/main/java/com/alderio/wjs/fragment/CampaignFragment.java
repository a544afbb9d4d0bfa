/*
 * Lists campaigns. initView builds the adapter over an empty list, sends one POST for the first
 * page, and attaches the adapter to the ListView. When the reply arrives, the decoded campaigns
 * are appended to the adapter and the list redraws. Tapping a row opens CampaignWebViewActivity
 * with that row's name as its title and the row's URL.
 */
package com.alderio.wjs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.CampaignWebViewActivity;
import com.alderio.wjs.adapter.CampaignAdapter;
import com.alderio.wjs.bean.Campaign;
import com.alderio.wjs.bean.CampaignList;
import com.alderio.wjs.constants.VolleyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CampaignFragment extends BaseFragment {

	private View view;
	private ListView listView;
	private CampaignAdapter adapter;
	private Context mContext;
	private TextView title;
	private ArrayList<Campaign> list = new ArrayList<>();
	private CampaignList campaignList = new CampaignList();

	@Override
	protected View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_campaign, null);
		// 初始化组件
		findviewById();
		// findviewById must run first, because the request uses mContext and the reply callback
		// uses adapter, and both are set there. The call returns before the reply arrives, so the
		// list starts out empty.
		getDate();
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), CampaignWebViewActivity.class);
				// The tapped row is read from list by its position, and its name and URL are
				// passed as the "title" and "url" extras.
				intent.putExtra("title", list.get(position).getActivity_name());
				intent.putExtra("url", list.get(position).getActivity_url());
				startActivity(intent);
			}
		});

		return view;
	}

	private void getDate() {
		RequestsTask();

	}

	private void findviewById() {
		mContext = getActivity();
		adapter = new CampaignAdapter(mContext, list);
		listView = (ListView) view.findViewById(R.id.list);
		title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("热门活动");

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {

	}

	/**
	 * 一次性Task
	 */

	private void RequestsTask() {
		// Asks for page 1 with 20 items and an empty activity name, with every value sent as a
		// string.
		JSONObject params = new JSONObject();
		try {
			params.put("activityName", "");
			params.put("pageSize", "20");
			params.put("nowPage", "1");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtil.requestsOfPostTask(mContext, params,
				"http://203.0.113.10:1001/api/Wjs_ActivityInfo.ashx", new VolleyUtil.getJsonOfPost() {

					@Override
					public void getjsonOfpost(JSONObject jsonObject) {
						JSONTokener jsonParser = new JSONTokener(
								jsonObject.toString());
						JSONObject result;
						try {
							// The reply is decoded twice: the outer object carries errorCode, and
							// on "0" its ReplyContent field is itself a JSON string that is parsed
							// again before parseJSON. Any other code leaves the list unchanged,
							// and a malformed reply is only logged.
							result = (JSONObject) jsonParser.nextValue();
							if (result.getString("errorCode").equals("0")) {
								jsonParser = new JSONTokener(
										result.getString("ReplyContent"));
								result = (JSONObject) jsonParser.nextValue();
								parseJSON(result);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void parseJSON(JSONObject jsonObject) {
		Gson gson = new Gson();
		// Gson maps the reply onto CampaignList, and the rows from getTables are appended rather
		// than replacing what is there, so a second call would add them again. An empty table
		// skips the refresh.
		campaignList = gson.fromJson(jsonObject.toString(), CampaignList.class);
		ArrayList<Campaign> arrayList = campaignList.getTables();
		if (arrayList.size() > 0) {
			adapter.arrays.addAll(arrayList);
			adapter.notifyDataSetChanged();
		}

	}
	

}
