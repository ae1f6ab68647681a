/*
 * Opens the app's local SQLite database and, the first time it is created, builds the users table
 * that DataHelper uses and a resources table of type and image bytes. getInstance hands out one
 * shared helper.
 */
package com.dordenex.o2o.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description: 本地数据库，建立用户表和资源表
 */
public class SqliteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "think_o2o.db";

	private static final int DB_VERSION = 1;

	// 用户表
	public static final String TB_USER = "users";

	/**
	 * Shared by all callers of getInstance; guarded by that method's lock.
	 */
	private static SqliteHelper instance;

	private final Context context;

	private SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * One helper per application: a new Application context gets a new one.
	 */
	public static synchronized SqliteHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// The identity check on the Application context makes a new helper if a different one is
		// passed in; otherwise the cached helper is returned.
		if (instance == null || instance.context != appContext) {
			instance = new SqliteHelper(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; ID autoincrements and the other
		// columns match the keys DataHelper reads and writes.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_USER + "("
				+ UserInfo.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ UserInfo.USERID + " TEXT, "
				+ UserInfo.TOKEN + " TEXT, "
				+ UserInfo.TOKENSECRET + " TEXT, "
				+ UserInfo.USERNAME + " TEXT, "
				+ UserInfo.LOGIN + " TEXT, "
				+ UserInfo.AVATAR + " TEXT, "
				+ UserInfo.AVATAR_MIDDLE + " TEXT, "
				+ UserInfo.AVATAR_BIG + " TEXT, "
				+ UserInfo.UIS_FINANCE + " INTEGER, "
				+ UserInfo.UFIN_ACCOUNT + " TEXT, "
				+ UserInfo.UFIN_NAME + " TEXT, "
				+ UserInfo.UFIN_TYPE + " TEXT)");
		// 资源表，ResourceHelper使用
		db.execSQL("CREATE TABLE IF NOT EXISTS resources(type TEXT, drawable BLOB)");
	}

	/**
	 * 只有版本1，不会升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
