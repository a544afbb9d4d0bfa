/*
 * Holds process-wide chat state: itself as a static instance set in onCreate, the chat user name
 * and password, and the contact map filled after chat login. getInstance returns null until
 * onCreate runs. logout ends the chat session and clears the password and contacts but keeps the
 * user name. It then reports success to a non-null callback.
 */
package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * 应用：保存聊天的用户名、密码和联系人，退出聊天
 */
public class DemoApplication extends Application {
	/** 当前用户的聊天昵称 */
	public static String currentUserNick = "";
	private static DemoApplication instance;
	private String userName;
	private String password;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/**
	 * 退出聊天：结束会话，清除密码和联系人
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setPassword(null);
		setContactList(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void setUserName(String username) {
		this.userName = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
