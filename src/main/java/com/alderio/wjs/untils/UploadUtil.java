/*
 * Uploads one file and some text fields as multipart/form-data on a new thread, reporting progress
 * and the result through the listener of a shared instance. uploadFile checks the file on the
 * calling thread; upload then writes every field part, the file part's header, the file bytes and
 * the closing boundary, in that order. The listener must be set before uploadFile, since every
 * path calls it directly, and its callbacks run on the upload thread.
 */
package com.alderio.wjs.untils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件：multipart/form-data POST，在自己的线程中执行
 */
public class UploadUtil {

	/** 上传成功 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	/**
	 * There is one shared instance, so setting a listener replaces the one set by the previous
	 * caller.
	 */
	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// A null path or a missing file is reported on the caller's thread with code 2, and no
		// thread is started.
		final File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.exists()) {
			onUploadProcessListener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(file, fileKey, requestURL, params);
			}
		}).start();
	}

	private void upload(File file, String fileKey, String requestURL, Map<String, String> params) {
		// A random UUID serves as the boundary, so it is unlikely to appear in the content.
		String boundary = UUID.randomUUID().toString();
		String end = "\r\n";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder text = new StringBuilder();
			// Each text field becomes its own part; params must not be null, because entrySet is
			// called on it.
			for (Map.Entry<String, String> param : params.entrySet()) {
				text.append("--").append(boundary).append(end)
						.append("Content-Disposition: form-data; name=\"").append(param.getKey())
						.append("\"").append(end).append(end).append(param.getValue()).append(end);
			}
			text.append("--").append(boundary).append(end)
					.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(end)
					.append("Content-Type: application/octet-stream").append(end).append(end);
			// The headers are written as UTF-8, so field values and file names outside ASCII are
			// sent as UTF-8 bytes.
			out.write(text.toString().getBytes("UTF-8"));
			// initUpload receives the total length before any file bytes; onUploadProcess then
			// receives the running total after each chunk, so a 10000-byte file reports 4096, 8192
			// and 10000.
			onUploadProcessListener.initUpload((int) file.length());
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int n, sent = 0;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				sent += n;
				onUploadProcessListener.onUploadProcess(sent);
			}
			in.close();
			// The leading CRLF ends the file part's body, and the boundary followed by "--" closes
			// the multipart body.
			out.write((end + "--" + boundary + "--" + end).getBytes("UTF-8"));
			out.close();
			// getResponseCode waits for the reply; only 200 counts as success, and the reply body
			// becomes the message.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE,
						HttpUtils.read(conn.getInputStream()));
			} else {
				onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE,
						"上传失败：code=" + conn.getResponseCode());
			}
		} catch (Exception e) {
			// Any exception, including one thrown by a listener callback, is reported with code 3
			// and its message.
			onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
		}
	}
}
