/*
 * Empties the app's cache directory behind a progress dialog. showClearCache counts the regular
 * files under getCacheDir with delCount. With none it only shows a toast. Otherwise that count
 * becomes the dialog's maximum and a Handler loop starts: each message runs clearCache over the
 * whole directory, moves the bar up one and reposts itself after a random delay, until progress
 * reaches the count and the dialog is dismissed.
 */
package com.alderio.wjs.untils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

//缓存清理类

public class ClearCacheUtil {
    /**
     * Static, so the dialog and the handler are shared by every instance, and a new showClearCache
     * call replaces them.
     */
    private static ProgressDialog progressDialog;
    private static Handler handler;
    /**
     * Counts steps of the handler loop; it is set back to 0 when the loop finishes so the next run
     * starts at 0.
     */
    private int progress;
    private int delNum;
    private Context context;
    private File dir;

    public ClearCacheUtil(Context context){
        this.context = context;
    }

    // 清除缓存对话框
    public void showClearCache() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在清理数据,请稍候...");
        //指定删除目录
        dir = context.getCacheDir();
        // 有缓存数据时 提示
        delNum=delCount(dir);
        if (delNum > 0) {
            progressDialog.setMax(delNum);
            progressDialog.show();// 对话框显示

            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (progress >= delNum) {
                        // 完成，取消对话框
                        progress=0;
                        progressDialog.dismiss();
                        Toast.makeText(context, "清理已完成", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Each step takes a fresh cutoff time and walks the whole directory again;
                        // the bar counts steps, so a run always takes delNum steps whatever each
                        // pass deletes.
                        long delTime = System.currentTimeMillis();
                        clearCache(dir, delTime);
                        progress++;
                        progressDialog.incrementProgressBy(1);
                        //随机延时，模拟清理进度
                        // The next step follows 50 to 549 ms later.
                        handler.sendEmptyMessageDelayed(1, new Random().nextInt(500) + 50);
                    }
                }

            };
            handler.sendEmptyMessage(1);
        }else{
            Toast.makeText(context, "暂无待清理数据", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 获取文件数量
    private int delCount(File root) {
        int delNum = 0;
        // A null or non-directory root counts as 0; only files are counted, not folders, so a/x
        // and a/b/y give 2.
        if (root == null || !root.isDirectory()) {
            return delNum;
        } else {
            File[] files = root.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    delNum += delCount(file);
                } else {
                    delNum++;
                }
            }
            return delNum;
        }
    }

    // 根据修改时间判断缓存具体清理
    private int clearCache(File root, long delTime) {
        int i = 0;
        if (root != null && root.isDirectory()) {
            try {
                for (File file : root.listFiles()) {
                    // log（文件名）
                    Log.i("WipeCache", "child==========" + file.getName());
                    // Children are cleared before the folder's own delete is tried, because
                    // File.delete fails on a non-empty directory.
                    if (file.isDirectory()) {
                        i += clearCache(file, delTime);
                    }
                    // 修改时间
                    if (file.lastModified() < delTime) {
                        if (file.delete()) {
                            i++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }
}
