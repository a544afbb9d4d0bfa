/*
 * Sends JSON requests through one shared Volley queue built on the application context. The POST
 * helper sends params as the JSON body and the GET helper sends no body; both go through send,
 * which decodes the reply itself and turns caching off. A parse failure becomes a VolleyError, so
 * it takes the same path as a network failure: a toast first, then the callback's onError.
 */
package com.alderio.wjs.constants;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Volley 请求：回复解析成 JSONObject 后在主线程交给回调；失败时提示网络错误
 */
public class VolleyUtil {

	/**
	 * Created by the first call to queue and kept after that.
	 */
	private static RequestQueue queue;

	/**
	 * getjsonOfpost receives the parsed reply on the main thread; onError has an empty default, so
	 * callers override it only when they need it.
	 */
	public interface getJsonOfPost {
		void getjsonOfpost(JSONObject jsonObject);

		/** 网络错误时，提示之后调用：要收尾（如关进度框）的调用方覆盖它 */
		default void onError() {
		}
	}

	/** POST：参数作为 JSON 请求体 */
	public static void requestsOfPostTask(Context context, JSONObject params, String url, getJsonOfPost callback) {
		send(context, Request.Method.POST, url, params, callback);
	}

	/** GET：回复为 JSON 对象 */
	public static void requestOfGetTask(Context context, String url, getJsonOfPost callback) {
		send(context, Request.Method.GET, url, null, callback);
	}

	/** 全应用共用的一个请求队列 */
	public static RequestQueue queue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	private static void send(Context context, int method, String url, JSONObject params,
			final getJsonOfPost callback) {
		// The application context is used for the toast and the queue, so neither one keeps the
		// caller's Context.
		final Context app = context.getApplicationContext();
		JsonObjectRequest request = new JsonObjectRequest(method, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						callback.getjsonOfpost(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(app, "加载失败请检查网络", Toast.LENGTH_SHORT).show();
						callback.onError();
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					String json = new String(response.data, "UTF-8");
					return Response.success(new JSONObject(json),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException | JSONException e) {
					// Both failures become a VolleyError, so the error listener shows the network
					// toast even when the reply arrived but was not valid JSON.
					return Response.error(new VolleyError(e));
				}
			}
		};
		// Every call goes to the network; a cached reply is never served.
		request.setShouldCache(false);
		queue(app).add(request);
	}
}
