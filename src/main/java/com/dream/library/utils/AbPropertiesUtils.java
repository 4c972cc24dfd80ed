/*
 * Reads and writes string values in one private SharedPreferences file; every instance returned by
 * init opens that same file, so all instances see the same values.
 */
package com.dream.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单键值存储（基于 SharedPreferences）。
 */
public final class AbPropertiesUtils {

	private static final String PREFS_NAME = "ab_properties";

	private final SharedPreferences mPrefs;

	private AbPropertiesUtils(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPrefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static AbPropertiesUtils init(Context context) {
		return new AbPropertiesUtils(context);
	}

	/** 不存在时返回 null。 */
	public String get(String key) {
		return mPrefs.getString(key, null);
	}

	public void set(String key, String value) {
		// apply writes to disk in the background, but get sees the new value at once.
		mPrefs.edit().putString(key, value).apply();
	}
}
