/*
 * Wraps a single blocking request: Execute opens the URL, reads the whole body through
 * HttpUtils.read and stores it, and getResponse returns that text, which is null before Execute
 * has succeeded.
 */
package com.alderio.wjs.untils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 REST 请求，在 AsyncTask 中执行
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	private final String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void Execute(RequestMethod method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// The enum constant's name is sent as the HTTP verb, so any new constant must be a valid
		// method name.
		conn.setRequestMethod(method.name());
		response = HttpUtils.read(conn.getInputStream());
	}

	public String getResponse() {
		return response;
	}
}
