/*
 * Checks whether external storage is mounted and reports its free space in whole megabytes,
 * returning 0 when it is not mounted.
 */
package com.dordenex.o2o.utils;

import android.os.Environment;

/**
 * SD卡、内存 工具类
 * 
 */
public class SdUtils {

	// 判断sd卡是否已挂载
	public static boolean isExistSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public static int getExternalStorageFreeSpace() {
		int maxSize = 0 ;
		if (isExistSDCard()) {
			long availableSpace = Environment.getExternalStorageDirectory().getFreeSpace();
			// Integer division in bytes, e.g. 3221225472 / 1024 / 1024 = 3072 MB; any remainder is
			// dropped before round.
			maxSize = Math.round((availableSpace / 1024) / 1024);//sd卡可用空间(MB)
		}
		return maxSize;
	}
}
