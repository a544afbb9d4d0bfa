/*
 * Shows a list of videos fetched from the study-data API and opens the tapped one in
 * LiveWebViewActivity. onCreateView inflates the layout, intView builds the adapter over the list
 * field and hides the embedded WebView, and RequestsTask posts a JSON query. Its callback unwraps
 * the reply and passes it to parseJSON, which appends the decoded rows to the adapter. Only the
 * first page of 20 rows is requested.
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

public class CollectionFragment extends Fragment{
	private Context mContext;
	private ListView listView;
	private VideoAdapter adapter;
	private ArrayList<Video> list = new ArrayList<Video>();
	private WebView webView;
	private View view;
	/**
	 * Replaced by every parsed reply, and parseJSON reads its tables from the new object.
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
										// The row position indexes the list field directly. Its
										// server path value goes out as the ID extra, and the
										// Title extra sets the heading for this list.
										String ID = list.get(position).getServer_path_value();
								    	intent.putExtra("ID",ID);
								    	intent.putExtra("Title", "收藏视频");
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
			// This is the only parameter that differs from LiveFragment's otherwise identical
			// request.
			params.put("FkDicStudyState", "5ccecaca-0c2e-49dd-bd94-eb6d17af6c2e");
			params.put("pageSize", "20");
			params.put("nowPage", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtil.requestsOfPostTask(mContext, params, "http://203.0.113.10:1001/api/Wjs_StudyData.ashx", new VolleyUtil.getJsonOfPost() {
			
			@Override
			public void getjsonOfpost(JSONObject jsonObject) {
				// The reply is turned back into text and read again. Success needs errorCode to
				// equal the string "0", and ReplyContent is itself a JSON string that needs a
				// second parse. Any other code, or a JSONException, leaves the list unchanged.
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
		// An empty tables list adds nothing and skips the redraw.
		ArrayList<Video> arrayList = videoList.getTables();	
			if(arrayList.size()>0){
				adapter.arrays.addAll(arrayList);
				adapter.notifyDataSetChanged();
			}
	}
}
