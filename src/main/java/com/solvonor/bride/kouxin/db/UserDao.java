/*
 * Caches the chat contact list in a local SQLite table keyed by user name. saveContactList
 * rewrites the whole table in one transaction and closes the database again, while DbOpenHelper
 * creates the table on first open.
 */
package com.solvonor.bride.kouxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvonor.bride.kouxin.domain.User;

import java.util.List;

/** SQLite cache of the chat contact list (database hx_contacts.db, table contacts). */
public class UserDao {

	/**
	 * Column names shared by the table definition and the inserts.
	 */
	static final String TABLE = "contacts";
	static final String COLUMN_USERNAME = "username";
	static final String COLUMN_NICK = "nick";
	static final String COLUMN_HEADER = "header";

	private final DbOpenHelper helper;

	public UserDao(Context context) {
		Context app = context.getApplicationContext();
		// Falls back to the given context when there is no application context.
		helper = new DbOpenHelper(app != null ? app : context);
	}

	/**
	 * Replaces the stored list with users in one transaction; entries without a user name are
	 * skipped. The database is closed again afterwards.
	 */
	public synchronized void saveContactList(List<User> users) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Clearing first makes the table hold exactly the new list.
			db.delete(TABLE, null, null);
			if (users != null) {
				for (User user : users) {
					if (user == null || user.getUsername() == null) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put(COLUMN_USERNAME, user.getUsername());
					values.put(COLUMN_NICK, user.getNick());
					values.put(COLUMN_HEADER, user.getHeader());
					// The user name is the primary key, so of two entries with the same name the
					// later one is kept.
					db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			// Without this, endTransaction rolls everything back and the old list stays.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
	}

	static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, "hx_contacts.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_USERNAME + " TEXT PRIMARY KEY, "
					+ COLUMN_NICK + " TEXT, " + COLUMN_HEADER + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
