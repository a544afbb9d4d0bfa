package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

// SKELETON: to be written
public class DemoApplication extends Application {
	public static String currentUserNick = "";
	private static DemoApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public void logout(EMCallBack callback) {
	}

	public void setUserName(String username) {
	}

	public void setPassword(String password) {
	}

	public void setContactList(Map<String, User> contactList) {
	}
}
