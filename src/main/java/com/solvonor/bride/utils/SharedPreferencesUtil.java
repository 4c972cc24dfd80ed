/*
 * Wraps one private SharedPreferences file, named by Constants.COMMEN_SHAREPERFERENCE and opened
 * through the application context, with a static setter and getter for each value type. Every
 * setter opens an editor, puts one value and calls commit(), which writes synchronously and blocks
 * the calling thread until the write finishes. Every getter supplies its own default for a missing
 * key. Read a key with the same type it was saved with, because Android throws ClassCastException
 * when the stored type differs.
 */
package com.solvonor.bride.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvonor.bride.MApplication;
import com.solvonor.bride.common.Constants;

public class SharedPreferencesUtil {
	
	public static void commenSave(String key, String value) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static float getFloatValueFromKey(String key) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		// A missing key yields -1.0f here, whereas the int and long readers yield 0.
		return preferences.getFloat(key, (float) -1.0);
	}
	
	public static void commenSave(String key, float value) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static String getValueFromKey(String key) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		// A missing key yields "", which the InfoUtil getters pass on to mean the value was never
		// set.
		return preferences.getString(key, "");
	}
	
	public static void commenSave(String key, int value) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void commenSaveLong(String key, Long value) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Takes a boxed Long, so a null value throws NullPointerException when it is unboxed for
		// putLong.
		editor.putLong(key, value);
		editor.commit();
	}
	public static int getIntValueFromKey(String key) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}
	public static Long getLongValueFromKey(String key) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		// Boxes the primitive result, so a missing key gives 0L and never null.
		return preferences.getLong(key, 0);
	}
	public static void commenSave(String key, boolean value) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean getBoolValueFromKey(String key) {
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}
	
	public static void clearAllKey(){
		SharedPreferences preferences = MApplication.getsContext()
				.getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Removes every key in the file, including the login flag and all profile fields, whereas
		// InfoUtil.logout removes only two keys.
		editor.clear();
		editor.commit();
	}
	
}
