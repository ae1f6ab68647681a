package com.dordenex.o2o.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtils {

	/**
	 * 显示提示
	 * 
	 * @param context
	 * @param text
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * On a worker thread that called Looper.prepare() to show toasts: quits its Looper once they
	 * are gone (a toast is shown and hidden through it, a long one for 3.5 s, maybe queued behind
	 * another), so that Looper.loop() returns and the thread ends.
	 */
	public static void quitLooperAfterToasts() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		}, 10000);
	}
}
