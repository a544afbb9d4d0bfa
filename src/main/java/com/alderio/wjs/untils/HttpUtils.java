/*
 * Runs a blocking HTTP POST with a JSON body and reads the whole reply as UTF-8 text; read is
 * shared with RestClient and UploadUtil.
 */
package com.alderio.wjs.untils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 HTTP 请求，在调用者的工作线程中执行
 */
public class HttpUtils {

	/**
	 * POST 发送 JSON 文本，返回服务器回复的内容；网络错误时返回空字符串
	 */
	public static String sendPost(String url, String param) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body is encoded as UTF-8 to match the charset in the header.
			out.write(param.getBytes("UTF-8"));
			out.close();
			// A 4xx or 5xx status makes getInputStream throw IOException, so the caller gets the
			// empty string in that case too.
			return read(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads to the end in 4 KB chunks and decodes all the bytes once at the end, so a multi-byte
	 * character split across chunks still decodes correctly; it also closes the stream.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
