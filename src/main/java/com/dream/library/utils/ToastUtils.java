/*
 * Shows a short toast on the main thread: callers already on it show it immediately, and other
 * callers post it to a Handler bound to the main looper.
 */
package com.dream.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具（需要 Context）。
 */
public final class ToastUtils {

	private ToastUtils() {
	}

	public static void show(Context context, String msg) {
		// A null context is handed to AbToastUtils, which looks up the application itself.
		if (context == null) {
			AbToastUtils.show(msg);
			return;
		}
		showToast(context, msg);
	}

	static void showToast(final Context context, final String msg) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
