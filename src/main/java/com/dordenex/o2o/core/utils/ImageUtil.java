/*
 * Rotates a camera photo upright according to its EXIF orientation and rewrites it as JPEG. Only
 * then does it add its path to the shared BitmapHelper.imagePaths.
 */
package com.dordenex.o2o.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 图片处理工具类
 */
public class ImageUtil {

	/**
	 * 相机拍照后：按options解码图片，按拍摄方向转正后写回path，再把path加入BitmapHelper.imagePaths
	 * 
	 * @param f 照片文件
	 * @param path 照片路径
	 * @param opts 解码参数
	 */
	public static void rotateImage(File f, String path, BitmapFactory.Options opts) {
		if (!f.exists()) {
			return;
		}
		// Decoded with the caller's opts, so if they set inSampleSize the rewritten file is
		// smaller than the original.
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null) {
			return;
		}
		try {
			int degree = readPictureDegree(path);
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				// filter true smooths the rotated pixels. Width and height swap for 90 and 270.
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			}
			// Overwrites the original file, even when degree is 0.
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Reached only after a successful write, so a missing file, a failed decode or an IO error
		// leaves imagePaths unchanged.
		BitmapHelper.imagePaths.add(path);
	}

	/**
	 * 读取照片的拍摄方向
	 * 
	 * @param path
	 * @return 旋转角度
	 * @throws IOException
	 */
	private static int readPictureDegree(String path) throws IOException {
		ExifInterface exifInterface = new ExifInterface(path);
		// A missing tag counts as normal. Flip and transpose orientations also fall through to 0.
		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}
}
