/*
 * Converts dp to whole pixels, rounding half up for positive values: 2dp at density 1.75 is 3.5,
 * plus 0.5, giving 4.
 */
package com.dream.library.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算。
 */
public final class ScreenUtils {

	private ScreenUtils() {
	}

	public static int dpToPxInt(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
