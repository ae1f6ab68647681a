package com.dordenex.o2o.core.utils;

/**
 * @Description: Base64编码解码工具类
 */
public class Base64 {

	/**
	 * 编码，结果不含换行
	 * 
	 * @param data
	 * @return
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解码，忽略换行等空白字符
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
