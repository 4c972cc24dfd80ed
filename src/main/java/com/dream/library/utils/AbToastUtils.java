/*
 * Finds an application context for toasts in two steps: the framework's current application
 * through reflection, otherwise the application context of AbAppManager's newest activity. The
 * toast itself is shown through ToastUtils.
 */
package com.dream.library.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 无需传入 Context 的 Toast：通过 ActivityThread 取得当前 Application。
 */
public final class AbToastUtils {

	private AbToastUtils() {
	}

	public static void show(String msg) {
		Context context = getAppContext();
		if (context != null) {
			ToastUtils.showToast(context, msg);
		}
	}

	static Context getAppContext() {
		try {
			Object app = Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app instanceof Context) {
				return (Context) app;
			}
		} catch (Exception ignored) {
			// fall through to the activity stack
		}
		Activity activity = AbAppManager.getAbAppManager().currentActivity();
		// Null when both routes fail, and show then drops the message silently.
		return activity == null ? null : activity.getApplicationContext();
	}
}
