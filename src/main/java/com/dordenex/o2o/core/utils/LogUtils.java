package com.dordenex.o2o.core.utils;

import android.util.Log;

/**
 * @Description: 日志输出工具类
 */
public class LogUtils {

	/**
	 * 输出调试信息。msg为null时输出"null"
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void debugInfo(String tag, String msg) {
		Log.d(tag, "" + msg);
	}
}
