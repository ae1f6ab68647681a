/*
 * Reads every external image from the MediaStore, newest first, and groups the images into albums
 * by bucket id. A single shared instance serves every caller.
 */
package com.dordenex.o2o.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dordenex.o2o.image.PhotoAlbum;
import com.dordenex.o2o.image.PhotoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 从系统媒体库读取相册（按文件夹分组的图片）
 */
public class ThumbnailHelper {

	private static ThumbnailHelper instance = new ThumbnailHelper();

	private ThumbnailHelper() {
	}

	public static ThumbnailHelper getHelper() {
		return instance;
	}

	/**
	 * 获取相册列表
	 * 
	 * @param context
	 * @param refresh 不论真假都重新读取媒体库，相册里才有上次打开后新拍的照片
	 * @return 不为null，每个相册至少有一张图片
	 */
	public List<PhotoAlbum> getImagesBucketList(Context context, boolean refresh) {
		// 文件夹id -> 相册
		Map<String, PhotoAlbum> bucketMap = new LinkedHashMap<String, PhotoAlbum>();
		// The projection order fixes the cursor indexes used below: 0 id, 1 path, 2 bucket id, 3
		// bucket name.
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty list.
		if (cur != null) {
			while (cur.moveToNext()) {
				String bucketId = cur.getString(2);
				PhotoAlbum bucket = bucketMap.get(bucketId);
				// An album is created when its first row arrives, so each has at least one image.
				// The LinkedHashMap keeps albums in the order of their newest image.
				if (bucket == null) {
					bucket = new PhotoAlbum();
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<PhotoItem>();
					bucketMap.put(bucketId, bucket);
				}
				PhotoItem item = new PhotoItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				// Rows come newest first, so imageList.get(0) is the album's latest photo, and
				// count always equals imageList.size().
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		return new ArrayList<PhotoAlbum>(bucketMap.values());
	}
}
