/*
 * Stand-in for the Easemob (环信) chat SDK's EMGroupManager: the session has no groups to load.
 */
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
		// groups are kept by the messaging service, which the stand-in does not reach
	}
}
