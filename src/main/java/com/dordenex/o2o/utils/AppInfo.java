/*
 * Reads the app's own version name from the package manager and turns a null name or a failed
 * lookup into an empty string.
 */
package com.dordenex.o2o.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfo {

	/**
	 * 获取应用版本名称，取不到时返回空串
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		// Flags 0 asks for the basic package info only. versionName is null when the manifest sets
		// none.
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
