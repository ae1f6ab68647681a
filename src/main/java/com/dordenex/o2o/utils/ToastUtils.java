package com.dordenex.o2o.utils;

import android.content.Context;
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
}
