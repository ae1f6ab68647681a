/*
 * Holds the static selection state shared by the image screens: chosen photo paths, their decoded
 * bitmaps and a decode cursor. Also decodes a photo scaled down and saves a bitmap as JPEG. Each
 * list is a single static ArrayList shared by every reader and writer.
 */
package com.dordenex.o2o.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选中图片的共享数据及图片处理
 */
public class BitmapHelper {

	// 已解码的图片下标，imagePaths中nextDecodeIndex之前的路径都已解码到bmp
	public static int nextDecodeIndex = 0;

	public static boolean act_bool = true;

	// 图片
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	// 图片路径
	public static List<String> imagePaths = new ArrayList<String>();

	// 压缩图保存的文件夹
	private static final String FORMATS_DIR = "formats";

	/**
	 * 按比例缩小解码，宽高都不超过1000像素
	 * 
	 * @param path
	 * @return
	 * @throws IOException 文件无法读取时
	 */
	public static Bitmap revisionImageSize(String path) throws IOException {
		// With inJustDecodeBounds set, the first pass only fills outWidth and outHeight, without
		// allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 每次边长减半
		options.inSampleSize = 1;
		// The sample size doubles until both sides fit. For example, 4000x3000 goes 1, 2, 4 and
		// decodes at 1000x750.
		while (options.outWidth / options.inSampleSize > 1000 || options.outHeight / options.inSampleSize > 1000) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// The second pass decodes the real pixels at that sample size. A missing file throws
		// FileNotFoundException here.
		InputStream in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * 将图片以jpg格式保存到应用文件夹下的formats文件夹
	 * 
	 * @param bm
	 * @param picName 不带扩展名的文件名
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		try {
			File f = new File(FileUtils.getFilePath(FORMATS_DIR), picName + ".JPEG");
			// getFilePath creates the app folder but not formats inside it, hence the mkdirs on
			// the parent.
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// The image is then not saved, and the caller gets no error.
			e.printStackTrace();
		}
	}
}
