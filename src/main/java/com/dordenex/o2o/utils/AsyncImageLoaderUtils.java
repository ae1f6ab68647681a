/*
 * Loads a bitmap for a URL through three tiers and reports the outcome to an OnLoadImageListener.
 * The tiers are a static in-memory map of soft references, then a file under saveFolder on
 * external storage, then a network download on an AsyncTask that fills both of the other tiers.
 * Each tier is keyed by getFileName(sourceUrl), so two URLs ending in the same name share one
 * entry. The onStart, onFailure and onSuccess wrappers forward to whichever listener the latest
 * getDownloadImage call stored.
 */
package com.dordenex.o2o.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoaderUtils {
	/**
	 * Static and created by the first constructor, so every instance shares it. Soft references
	 * let the garbage collector reclaim bitmaps, which is why a hit also needs get() to be
	 * non-null.
	 */
	private static Map<String, SoftReference<Bitmap>> imagesMap;
	private int MIN_FREE_SIZE = 10;
	/**
	 * Overwritten on each getDownloadImage call. A download's onPostExecute reports to whichever
	 * listener is stored when the download finishes.
	 */
	private OnLoadImageListener onLoadImageListener;
	private String defaultFolder = "ThinkO2O/.homeStyle";
	private String saveFolder;

	public AsyncImageLoaderUtils() {
		if (imagesMap == null) {
			imagesMap = new HashMap<String, SoftReference<Bitmap>>();
		}
		// Wraps the folder in separators so that saveFolder plus a file name forms a full path
		// such as root + "/ThinkO2O/.homeStyle/b.png".
		defaultFolder = File.separator + defaultFolder + File.separator;
		saveFolder = Environment.getExternalStorageDirectory().toString()
				+ defaultFolder;
	}

	public void onStart() {
		if (onLoadImageListener != null) {
			onLoadImageListener.onStart();
		}
	}

	public void onFailure(String reasonMessage) {
		if (onLoadImageListener != null) {
			onLoadImageListener.onFailure(reasonMessage);
		}
	}

	public void onSuccess(Bitmap bitmap, String reasonMessage) {
		if (onLoadImageListener != null) {
			onLoadImageListener.onSuccess(bitmap, reasonMessage);
		}
	}

	/**
	 * 
	 * 此方法用来下载图片
	 * 
	 * @param sourceUrl
	 *            String 图片网络链接
	 */
	public void getDownloadImage(final String sourceUrl,
			OnLoadImageListener loadImageListener) {
		this.onLoadImageListener = loadImageListener;
		// Runs before any check, so every call begins with onStart, even one with an empty URL.
		onStart();
		if (TextUtils.isEmpty(sourceUrl)) {
			onFailure("sourceUrl is null");
		} else {
			SoftReference<Bitmap> softReference = imagesMap
					.get(getFileName(sourceUrl));
			if (softReference != null && softReference.get() != null) {
				onSuccess(softReference.get(), null);
			} else {
				// The disk and network tiers are tried only when an SD card exists and its free
				// space exceeds MIN_FREE_SIZE.
				if (SdUtils.isExistSDCard()
						&& SdUtils.getExternalStorageFreeSpace() > MIN_FREE_SIZE) {

					final File imageFile = new File(saveFolder
							+ getFileName(sourceUrl));
					if (imageFile.exists()) {
						try {
							// A disk hit is decoded on the calling thread and reports "" as its
							// message, while a memory hit reports null.
							onSuccess(BitmapFactory
									.decodeStream(new FileInputStream(
											imageFile)), "");
						} catch (FileNotFoundException e) {
							onFailure(e.getMessage());
							e.printStackTrace();
						}
					} else {
						AsyncTask<String, Void, Object> task = new AsyncTask<String, Void, Object>() {

							@Override
							protected Object doInBackground(String... params) {
								// The folder is created on the background thread so that the
								// FileOutputStream below has a parent directory.
								File saveFile = new File(saveFolder);
								if (!saveFile.exists()) {
									saveFile.mkdirs();
								}
								Bitmap bitmap = null;
								try {

									URL url = new URL(params[0]);
									URLConnection conn = url
											.openConnection();
									// 等待30秒时间！
									conn.setConnectTimeout(30000);
									conn.connect();
									InputStream is = conn.getInputStream();
									bitmap = BitmapFactory
											.decodeStream(is);
									// Data that does not decode is neither cached nor saved.
									if (bitmap == null) {
										is.close();
										return null;
									}
									// The memory entry is stored before the file is written, so
									// the bitmap is cached in memory even if saving fails.
									imagesMap.put(
											getFileName(sourceUrl),
											new SoftReference<Bitmap>(
													bitmap));
									FileOutputStream os = new FileOutputStream(
											imageFile);
									// PNG is lossless, so the quality value 100 has no effect
									// here.
									bitmap.compress(Bitmap.CompressFormat.PNG,
											100, os);
									if (os != null) {
										os.flush();
										os.close();
									}
									if (is != null) {
										is.close();
									}

								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// If decoding succeeded but saving threw, bitmap is still
								// non-null, and onPostExecute reports success.
								return bitmap;
							}

							@Override
							protected void onPostExecute(Object result) {
								// Runs on the UI thread, so listener callbacks from a download
								// arrive there.
								if (result != null) {
									onSuccess(((Bitmap) result), null);
								} else {
									onFailure(null);
								}
							}
						};
						task.execute(sourceUrl);

					}
				}
			}
		}
	}

	private String getFileName(String url) {
		String fileName = null;
		if (!TextUtils.isEmpty(url)
				&& url.lastIndexOf(File.separator) != -1) {
			fileName = url.substring(url.lastIndexOf(File.separator) + 1);
		}
		return fileName;
	}

	public interface OnLoadImageListener {
		void onStart();

		void onFailure(String reasonMessage);

		void onSuccess(Bitmap bitmap, String reasonMessage);
	}
	
	/**
	 * Supplies empty onStart and onFailure, so a subclass only has to implement onSuccess.
	 */
	public abstract static class SimpleLoadImageListener implements
	OnLoadImageListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String reasonMessage) {

		}
	
	}

}
