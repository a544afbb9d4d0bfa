/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which no registry serves. The share panel it
 * backs is OnekeyShare's system share chooser, which needs no set-up, so initSDK has nothing to do.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
