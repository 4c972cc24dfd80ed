/*
 * Converts dp to pixels through the display density, rounding to nearest: 3dp at density 1.5 is
 * 4.5, plus 0.5, truncated to 5.
 */
package com.dream.library.utils;

import android.content.Context;

/**
 * 尺寸换算。
 */
public final class AbDensityUtils {

	private AbDensityUtils() {
	}

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
