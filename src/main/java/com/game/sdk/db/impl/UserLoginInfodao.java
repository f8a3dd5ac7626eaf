/*
 * Stores saved login accounts in one SQLite table, one row per save, with the autoincrement _id
 * recording insertion order. Each process gets one shared instance, built from the application
 * context, and every public method synchronizes on it. Reads go through query, which sorts by _id
 * descending so the newest save comes first and sets isrpwd to 1 on each UserInfo it returns.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录账号；最近保存的排在最前
 */
public class UserLoginInfodao extends SQLiteOpenHelper {

	private static final String TABLE = "userlogin";
	private static UserLoginInfodao instance;

	private UserLoginInfodao(Context context) {
		super(context, "ttw_userlogin.db", null, 1);
	}

	public static synchronized UserLoginInfodao getInstance(Context context) {
		if (instance == null) {
			// The application context keeps this long-lived singleton from holding an Activity;
			// the contexts passed in later calls are ignored.
			instance = new UserLoginInfodao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " username TEXT, password TEXT, usertype TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts without checking for an existing row, so saving the same username twice leaves two
	 * rows, and the later one is read first.
	 */
	public synchronized void saveUserLoginInfo(String username, String password, String userType) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		values.put("usertype", userType);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public synchronized UserInfo getUserInfoLast() {
		List<UserInfo> list = query("1");
		// query("1") returns at most one row, the newest by _id; an empty table gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 全部账号，没有时返回 null */
	public synchronized List<UserInfo> getUserLoginInfo() {
		List<UserInfo> list = query(null);
		return list.isEmpty() ? null : list;
	}

	public synchronized void deleteUserLoginByName(String username) {
		// Removes every row with that username, duplicates included.
		getWritableDatabase().delete(TABLE, "username = ?", new String[] { username });
	}

	public synchronized boolean findUserLoginInfoByName(String username) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "_id" }, "username = ?",
				new String[] { username }, null, null, null);
		try {
			// True when at least one row matches.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private List<UserInfo> query(String limit) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "username", "password", "usertype" },
				null, null, null, null, "_id DESC", limit);
		try {
			while (c.moveToNext()) {
				UserInfo info = new UserInfo();
				info.username = c.getString(0);
				info.password = c.getString(1);
				info.userType = c.getString(2);
				// Every row loaded here gets isrpwd 1, whatever was saved.
				info.isrpwd = 1;
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
