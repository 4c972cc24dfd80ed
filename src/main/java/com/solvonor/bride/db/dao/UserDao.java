package com.solvonor.bride.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvonor.bride.db.bean.User;

/**
 * 用户昵称与头像的本地缓存（SQLite，表 users，以扣号为键）
 */
public class UserDao {

	private final DbHelper helper;

	public UserDao(Context context) {
		helper = new DbHelper(context.getApplicationContext());
	}

	/** 保存或更新一个用户 */
	public void add(User user) {
		ContentValues values = new ContentValues();
		values.put("knum", user.getKnum());
		values.put("nickname", user.getNickname());
		values.put("headImg", user.getHeadImg());
		helper.getWritableDatabase().insertWithOnConflict("users", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 按扣号查询，未缓存时返回 null */
	public User queryForKnum(String knum) {
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT headImg, knum, nickname FROM users WHERE knum = ?", new String[] { knum });
		try {
			return c.moveToFirst() ? new User(c.getString(0), c.getString(1), c.getString(2)) : null;
		} finally {
			c.close();
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "users.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE users (knum TEXT PRIMARY KEY, nickname TEXT, headImg TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
