/*
 * Stores bitmaps as PNG bytes in the "resources" table, one type string per row, using a writable
 * database opened once in the constructor. Add and update compress at quality 100 and return -1
 * without touching the database when type is empty or bitmap is null. getResourceByType decodes
 * the first matching row with non-empty bytes, or returns null.
 */
package com.dordenex.o2o.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * 资源类
 * 
 * 
 **/
public class ResourceHelper {

	private SQLiteDatabase db;

	public ResourceHelper(Context mContext) {
		SqliteHelper helper = SqliteHelper.getInstance(mContext);
		db = helper.getWritableDatabase();
	}

	/**
	 * 添加资源
	 * 
	 * @param type
	 * @param bitmap
	 */
	public long addResource(String type, Bitmap bitmap) {
		long insert = -1;
		if (!TextUtils.isEmpty(type) && bitmap != null) {
			// 创建一个新的字节数组输出流
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// 将位图压缩到指定的流中。
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

			ContentValues cv = new ContentValues();
			cv.put("type", type);
			cv.put("drawable", bos.toByteArray());
			// Nothing here checks for an existing row, so one type can hold several rows.
			insert = db.insert("resources", null, cv);
		}
		return insert;
	}

	/**
	 * 删除资源
	 * 
	 * @param type
	 * @return
	 */
	public int deleteResource(String type) {
		// Returns the number of rows removed, 0 when none match.
		return db.delete("resources", "type=?", new String[] { type });
	}

	/**
	 * 删除所有的资源
	 * 
	 * @return
	 */
	public int deleteAllResource() {
		// A null where clause removes every row and returns how many there were.
		return db.delete("resources", null, null);
	}

	/**
	 * 根据类型获取资源
	 * 
	 * @param type
	 * @return
	 */
	public Bitmap getResourceByType(String type) {
		Bitmap bitmap = null;
		Cursor cursor = db.rawQuery("SELECT * FROM resources WHERE type=?", new String[] { type });
		// Rows with null or empty bytes are skipped, and the loop stops at the first one that
		// decodes.
		while (cursor.moveToNext()) {
			byte[] drawable = cursor.getBlob(cursor.getColumnIndex("drawable"));
			if (drawable != null && drawable.length > 0) {
				bitmap = BitmapFactory.decodeByteArray(drawable, 0, drawable.length);
				break;
			}
		}
		// The cursor is closed on both exits from the loop, by break or by running out of rows.
		closeCursor(cursor);
		return bitmap;
	}

	/**
	 * 更新资源
	 * 
	 * @param type
	 * @param bitmap
	 */
	public int updateResource(String type, Bitmap bitmap) {
		int update = -1;
		if (!TextUtils.isEmpty(type) && bitmap != null) {
			// 创建一个新的字节数组输出流
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// 将位图压缩到指定的流中。
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			ContentValues cv = new ContentValues();
			cv.put("type", type);
			cv.put("drawable", bos.toByteArray());
			// Returns the number of rows changed; with no row for this type it is 0 and nothing is
			// inserted.
			update = db.update("resources", cv, "type=?", new String[] { type });
		}
		return update;
	}

	private void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

}
