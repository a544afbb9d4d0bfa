/*
 * Reports whether external storage is mounted, by comparing its current state with MEDIA_MOUNTED.
 */
package com.alderio.wjs.untils;

import android.os.Environment;

public class Tools {
    // 判断是否有SD卡
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
