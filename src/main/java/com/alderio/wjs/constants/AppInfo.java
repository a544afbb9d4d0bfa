/*
 * Stores the user name, password and PkID as strings in the private "app_info" preferences file,
 * using one get helper and one set helper. prefs is package-visible so that AppState shares the
 * same file.
 */
package com.alderio.wjs.constants;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息：用户名、密码、PkID，保存在 SharedPreferences 中
 */
public class AppInfo {

	private static final String PREFS = "app_info";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		// A key that was never written reads as the empty string, not null.
		return prefs(context).getString(key, "");
	}

	private static void set(Context context, String key, String value) {
		// commit writes to disk on the calling thread and returns only after the write finishes.
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getUsername(Context context) {
		return get(context, "username");
	}

	public static void setUsername(Context context, String username) {
		set(context, "username", username);
	}

	public static String getPassword(Context context) {
		return get(context, "password");
	}

	public static void setPassword(Context context, String password) {
		set(context, "password", password);
	}

	public static void setPkID(Context context, String pkID) {
		set(context, "PkID", pkID);
	}
}
