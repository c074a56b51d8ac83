/*
 * Shows a short toast from any thread: on the main thread it shows at once, and otherwise the same
 * work is posted to the main looper.
 */
package com.valvolor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示
 */
public class MyToast {

	/**
	 * 显示一个短提示; 在后台线程调用时转到主线程显示
	 * @param mContext 当前界面
	 * @param message 提示内容
	 */
	public static void ShowToast(final Context mContext, final String message) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		} else {
			// A Handler bound to the main looper is used because a toast shown from a thread
			// without a looper fails.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
