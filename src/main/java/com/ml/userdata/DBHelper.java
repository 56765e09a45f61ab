/*
 * Keeps saved accounts in a one-table SQLite database keyed by account name, where saving an
 * existing name overwrites its row. The database opens lazily through the helper on first read or
 * write, and cleanup closes it.
 */
package com.ml.userdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录账号（用户名、密码、类型）
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "hw_user.db";
	private static final String TABLE = "user";

	public DBHelper(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version number alone changes no
		// schema.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, password TEXT, type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存账号，已有同名账号时替换（替换后排到最新） */
	public void insertOrUpdate(String name, String password, int type) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("password", password);
		values.put("type", type);
		// REPLACE deletes the conflicting row and inserts a new one that gets a new rowid; since
		// name is a TEXT key, rowid stays a separate column.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 所有保存的用户名，最近保存的在前 */
	public String[] queryAllUserName() {
		List<String> names = new ArrayList<String>();
		// Newest-first order comes from rowid descending, so it depends on the REPLACE behavior in
		// insertOrUpdate.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM " + TABLE + " ORDER BY rowid DESC", null);
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return names.toArray(new String[names.size()]);
	}

	/** 保存的密码，没有这个账号时返回 "" */
	public String queryPasswordByName(String name) {
		// The name is bound as a query argument, not joined into the SQL text.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT password FROM " + TABLE + " WHERE name = ?", new String[] { name });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	public void cleanup() {
		// Closes the helper's open database; a later getReadableDatabase or getWritableDatabase
		// opens it again.
		close();
	}
}
