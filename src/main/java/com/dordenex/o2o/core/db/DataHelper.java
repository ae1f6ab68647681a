/*
 * Reads and writes the local users table through the one writable database from SqliteHelper. Rows
 * are keyed by user id: addUserInfo replaces a user's row, getUserInfoById reads it back into a
 * UserInfo with the same column-to-field pairs, and the two update methods change a few columns of
 * that row.
 */
package com.dordenex.o2o.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * @Description: 本地用户信息的读写
 */
public class DataHelper {

	private SQLiteDatabase db;

	public DataHelper(Context context) {
		// The shared helper is used so every DataHelper works on the same database connection.
		SqliteHelper helper = SqliteHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 根据用户id获取用户信息
	 * 
	 * @param uid
	 * @return 没有该用户时返回null
	 */
	public UserInfo getUserInfoById(String uid) {
		// A null id returns null before any query is made.
		if (uid == null) {
			return null;
		}
		UserInfo info = null;
		Cursor cursor = db.query(SqliteHelper.TB_USER, null, UserInfo.USERID + "=?", new String[] { uid }, null, null, null);
		// Only the first matching row is read; with no match info stays null, and the cursor is
		// closed either way.
		if (cursor.moveToFirst()) {
			info = new UserInfo();
			info.setId(cursor.getString(cursor.getColumnIndex(UserInfo.ID)));
			info.setUserId(cursor.getString(cursor.getColumnIndex(UserInfo.USERID)));
			info.setToken(cursor.getString(cursor.getColumnIndex(UserInfo.TOKEN)));
			info.setTokenSecret(cursor.getString(cursor.getColumnIndex(UserInfo.TOKENSECRET)));
			info.setUserName(cursor.getString(cursor.getColumnIndex(UserInfo.USERNAME)));
			// The LOGIN column holds the phone number, AVATAR the default picture and
			// AVATAR_MIDDLE the normal picture, the same pairs addUserInfo writes.
			info.setUserPhone(cursor.getString(cursor.getColumnIndex(UserInfo.LOGIN)));
			info.setUserPicDefault(cursor.getString(cursor.getColumnIndex(UserInfo.AVATAR)));
			info.setUserPic(cursor.getString(cursor.getColumnIndex(UserInfo.AVATAR_MIDDLE)));
			info.setUserPicBig(cursor.getString(cursor.getColumnIndex(UserInfo.AVATAR_BIG)));
			info.setuIsfinance(cursor.getInt(cursor.getColumnIndex(UserInfo.UIS_FINANCE)));
			info.setuFinAccountID(cursor.getString(cursor.getColumnIndex(UserInfo.UFIN_ACCOUNT)));
			info.setuFinName(cursor.getString(cursor.getColumnIndex(UserInfo.UFIN_NAME)));
			info.setuFinType(cursor.getString(cursor.getColumnIndex(UserInfo.UFIN_TYPE)));
		}
		cursor.close();
		return info;
	}

	/**
	 * 保存用户信息，替换同一用户id的旧记录
	 * 
	 * @param info
	 * @return 新记录的行号，失败为-1
	 */
	public long addUserInfo(UserInfo info) {
		// ID is left out so the database assigns it.
		ContentValues cv = new ContentValues();
		cv.put(UserInfo.USERID, info.getUserId());
		cv.put(UserInfo.TOKEN, info.getToken());
		cv.put(UserInfo.TOKENSECRET, info.getTokenSecret());
		cv.put(UserInfo.USERNAME, info.getUserName());
		cv.put(UserInfo.LOGIN, info.getUserPhone());
		cv.put(UserInfo.AVATAR, info.getUserPicDefault());
		cv.put(UserInfo.AVATAR_MIDDLE, info.getUserPic());
		cv.put(UserInfo.AVATAR_BIG, info.getUserPicBig());
		cv.put(UserInfo.UIS_FINANCE, info.getuIsfinance());
		cv.put(UserInfo.UFIN_ACCOUNT, info.getuFinAccountID());
		cv.put(UserInfo.UFIN_NAME, info.getuFinName());
		cv.put(UserInfo.UFIN_TYPE, info.getuFinType());
		// Deleting the old row first keeps one row per user id; with a null user id nothing is
		// deleted, so each call adds another row.
		if (info.getUserId() != null) {
			db.delete(SqliteHelper.TB_USER, UserInfo.USERID + "=?", new String[] { info.getUserId() });
		}
		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		return db.insert(SqliteHelper.TB_USER, null, cv);
	}

	/**
	 * 修改用户名
	 * 
	 * @param uid
	 * @param userName
	 * @return 修改的行数
	 */
	public int UpdateUserInfo(String uid, String userName) {
		ContentValues cv = new ContentValues();
		cv.put(UserInfo.USERNAME, userName);
		// Returns 0 when no row has this user id; nothing is inserted then.
		return db.update(SqliteHelper.TB_USER, cv, UserInfo.USERID + "=?", new String[] { uid });
	}

	/**
	 * 修改用户的收款账户
	 * 
	 * @param uid
	 * @param isFinance 1为已绑定
	 * @param type 账户类型
	 * @param accountId 账号
	 * @param realName 真实姓名
	 * @return 修改的行数
	 */
	public int UpdateUserFinanceAccount(String uid, int isFinance, String type, String accountId, String realName) {
		ContentValues cv = new ContentValues();
		cv.put(UserInfo.UIS_FINANCE, isFinance);
		cv.put(UserInfo.UFIN_TYPE, type);
		cv.put(UserInfo.UFIN_ACCOUNT, accountId);
		cv.put(UserInfo.UFIN_NAME, realName);
		return db.update(SqliteHelper.TB_USER, cv, UserInfo.USERID + "=?", new String[] { uid });
	}
}
