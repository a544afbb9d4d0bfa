/*
 * Stand-in for the Easemob (环信) chat SDK's EMChatManager: keeps the session's user in memory,
 * so that login, the session check and logout agree. No messaging service is reached: login
 * succeeds for any user name and calls back at once on the caller's thread.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty()) {
			callback.onError(-1, "username is empty");
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** The logged-in user, null without a session. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
		// conversations are kept by the messaging service, which the stand-in does not reach
	}

	/** The nick is shown by the messaging service; only a session can set it. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}
}
