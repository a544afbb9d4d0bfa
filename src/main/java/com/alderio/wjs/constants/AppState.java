/*
 * Keeps the login flag under "isLogin" in AppInfo's preferences file; it reads false until it is
 * set.
 */
package com.alderio.wjs.constants;

import android.content.Context;

/**
 * 登录状态，保存在 SharedPreferences 中
 */
public class AppState {

	public static boolean getIsLogin(Context context) {
		return AppInfo.prefs(context).getBoolean("isLogin", false);
	}

	public static void setIsLogin(Context context, boolean isLogin) {
		AppInfo.prefs(context).edit().putBoolean("isLogin", isLogin).commit();
	}
}
