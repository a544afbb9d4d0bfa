/*
 * A single shared helper whose isLogined reports whether the chat manager has a current user.
 */
package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;

/**
 * 聊天 SDK 的帮助类：是否已有聊天会话
 */
public class DemoHXSDKHelper {
	private static final DemoHXSDKHelper instance = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
