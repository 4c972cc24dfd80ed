/*
 * Logs under one fixed tag; String.valueOf turns a null message into the text "null", so Log never
 * receives null.
 */
package com.dream.library.utils.logger;

import android.util.Log;

/**
 * 日志工具。
 */
public final class AbLog {

	private static final String TAG = "AbLog";

	private AbLog() {
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(Throwable throwable) {
		Log.e(TAG, throwable == null ? "null" : String.valueOf(throwable.getMessage()), throwable);
	}
}
