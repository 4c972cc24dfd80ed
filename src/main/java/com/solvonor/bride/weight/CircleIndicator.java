/*
 * LinearLayout with only constructors; no orientation is set, so it keeps LinearLayout's
 * horizontal default and shows whatever dots callers add.
 */
package com.solvonor.bride.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 轮播图下方的圆点条（横排的 LinearLayout，圆点由使用者加入）
 */
public class CircleIndicator extends LinearLayout {

	public CircleIndicator(Context context) {
		super(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
