/*
 * Stand-in for the Easemob (环信) chat SDK's callback of its asynchronous calls (login, logout).
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
