package cn.sharesdk.framework;

import android.content.Context;

// SKELETON: to be written
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
