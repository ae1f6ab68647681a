/*
 * Builds paths inside the app folder on external storage and reports whether an SD card is
 * present.
 */
package com.dordenex.o2o.core.utils;

import android.os.Environment;

import com.dordenex.o2o.utils.SdUtils;

import java.io.File;

/**
 * @Description: 文件工具类
 */
public class FileUtils {

	// 应用在sd卡上的文件夹
	private static final String APP_DIR = "ThinkO2O";

	/**
	 * 是否有sd卡
	 * 
	 * @return
	 */
	public static boolean isHasSdcard() {
		return SdUtils.isExistSDCard();
	}

	/**
	 * 获取应用文件夹下的文件路径，文件夹不存在时创建
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFilePath(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Creates the folder but not the file: "formats" yields <external
		// storage>/ThinkO2O/formats as a path only.
		return new File(dir, fileName).getAbsolutePath();
	}
}
