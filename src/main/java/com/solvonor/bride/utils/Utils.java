/*
 * Small static helpers for starting an activity, optionally finishing the current one, and turning
 * a null String into an empty one.
 */
package com.solvonor.bride.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 常用工具
 */
public class Utils {

	public static void openActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void openActivityAndFinish(Activity activity, Class<?> cls) {
		openActivity(activity, cls);
		// Finishing after startActivity makes the new screen take the current one's place in the
		// back stack.
		activity.finish();
	}

	/** null 转为 "" */
	public static String getString(String s) {
		return s == null ? "" : s;
	}
}
