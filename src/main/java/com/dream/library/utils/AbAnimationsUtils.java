/*
 * Builds rotation animations that pivot on the animated view itself.
 */
package com.dream.library.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 动画工具。
 */
public final class AbAnimationsUtils {

	private AbAnimationsUtils() {
	}

	/** 绕自身中心从 from 度转到 to 度，结束后保持。 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, long durationMillis) {
		// RELATIVE_TO_SELF with 0.5f puts the pivot at half the view's width and height, so the
		// view spins in place.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}
}
