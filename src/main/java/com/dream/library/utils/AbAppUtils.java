/*
 * Hides the soft keyboard by asking the input method service to close it for a window token taken
 * from the activity.
 */
package com.dream.library.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用相关工具。
 */
public final class AbAppUtils {

	private AbAppUtils() {
	}

	/** 关闭软键盘（context 为 Activity 时有效）。 */
	public static void closeSoftInput(Context context) {
		// A null or non-activity context is a silent no-op, because a window token can only be
		// found through an activity.
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View focus = activity.getCurrentFocus();
		IBinder token = null;
		// Prefers the focused view's token; with nothing focused it falls back to the decor view's
		// token, which belongs to the same window.
		if (focus != null) {
			token = focus.getWindowToken();
		} else if (activity.getWindow() != null) {
			token = activity.getWindow().getDecorView().getWindowToken();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && token != null) {
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
