package com.dordenex.o2o.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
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

	// 已解码的图片下标，drr中max之前的路径都已解码到bmp
	public static int max = 0;

	public static boolean act_bool = true;

	// 图片
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	// 图片路径
	public static List<String> drr = new ArrayList<String>();

	// 压缩图保存的文件夹
	private static final String FORMATS_DIR = "formats";

	/**
	 * 按比例缩小解码，宽高都不超过1000像素
	 * 
	 * @param path
	 * @return
	 * @throws IOException 文件无法读取时
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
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
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
