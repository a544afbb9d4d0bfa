/*
 * Shows a list of videos for the screen VideoFragment opens when its collection button is
 * unchecked. A tap starts LiveWebViewActivity for the chosen row. The steps match
 * CollectionFragment: the view is inflated and wired in intView, then RequestsTask posts a JSON
 * query for page 1 with 20 rows. The callback hands the unwrapped reply to parseJSON, which
 * appends the rows to the adapter. Only the FkDicStudyState value and the Title extra differ.
 */
package com.alderio.wjs.fragment.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.LiveWebViewActivity;
import com.alderio.wjs.adapter.VideoAdapter;
import com.alderio.wjs.bean.Video;
import com.alderio.wjs.bean.VideoList;
import com.alderio.wjs.constants.VolleyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveFragment extends Fragment{
	private Context mContext;
	private ListView listView;
	private VideoAdapter adapter;
	private ArrayList<Video> list = new ArrayList<Video>();
	private WebView webView;
	private View view;
	/**
	 * Overwritten by every parse, so it holds only the latest reply's tables.
	 */
	public VideoList  videoList = new VideoList();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.fragment_collection, container, false);
		intView();
		getDate();
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view, int position,
							long id) {
								Intent intent = new Intent(mContext,
										LiveWebViewActivity.class);
								// The position indexes the list field with no offset, so row 0
								// opens list item 0. The server path value travels as the ID
								// extra.
								String ID = list.get(position).getServer_path_value();
								    	intent.putExtra("ID",ID);
								    	intent.putExtra("Title", "直播视频");
										startActivity(intent);
					}
				});
		return view;
	}


	private void getDate() {
		RequestsTask();
	}

	private void intView() {
		mContext = getActivity();
		adapter = new VideoAdapter(mContext, list);
		listView = (ListView)view. findViewById(R.id.listview_video);
		webView = (WebView)view.findViewById(R.id.video_web);
		webView.setVisibility(View.GONE);
		
	}
	
	
	
	private void RequestsTask() {
		JSONObject params = new JSONObject();
	       try {
			params.put("IdTypes", "videos");
			// The only request parameter that sets this list apart from CollectionFragment's.
			params.put("FkDicStudyState", "d23e8db0-a6c5-361a-18fc-e2507d3bce8e");
			params.put("pageSize", "20");
			params.put("nowPage", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtil.requestsOfPostTask(mContext, params, "http://203.0.113.10:1001/api/Wjs_StudyData.ashx", new VolleyUtil.getJsonOfPost() {
			
			@Override
			public void getjsonOfpost(JSONObject jsonObject) {
				// The reply is parsed twice: once for errorCode, which must equal the string "0",
				// and again for ReplyContent, which carries its payload as a JSON string. A
				// different code or a JSONException only prints, and the list stays unchanged.
				JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
				try {
					JSONObject result = (JSONObject) jsonParser.nextValue();
					if(result.getString("errorCode").equals("0")){
					JSONTokener jsonParser1 = new JSONTokener(result
							.getString("ReplyContent"));
					JSONObject json = (JSONObject) jsonParser1.nextValue();
					parseJSON(json);
					adapter.notifyDataSetChanged();
				}} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	/**
	 * 此方法解析jsonobject到VideoList中
	 * @param jsonObject
	 */
	private void parseJSON(JSONObject jsonObject) {
		Gson gson = new Gson();
		videoList = gson.fromJson(jsonObject
				.toString(),VideoList.class);
		// Nothing is appended or redrawn when the reply holds no rows.
		ArrayList<Video> arrayList = videoList.getTables();	
			if(arrayList.size()>0){
				adapter.arrays.addAll(arrayList);
				adapter.notifyDataSetChanged();
			}
	}
}
