/*
 * Checks that a string has the shape of a mobile phone number.
 */
package com.dordenex.o2o.core.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * @Description: 界面常用工具类
 */
public class UsefulUIUtils {

	/**
	 * 验证手机号：1开头，第二位3到9，共11位数字
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		// "13812345678" passes, "12812345678" fails on its second digit, and a 10-digit string
		// fails on length.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}
}
