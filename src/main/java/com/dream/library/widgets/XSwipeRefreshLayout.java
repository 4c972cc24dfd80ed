/*
 * Stores a four-entry colour array, then finds the private mProgressBar field declared on
 * SwipeRefreshLayout and invokes that bar's four-int setColorScheme through reflection. Any
 * failure there is swallowed after the colours are recorded, so getColorSchemeColors returns the
 * requested colours even when the bar was not changed.
 */
package com.dream.library.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * SwipeRefreshLayout（support-v4 19.1.0）补充 setColorSchemeColors(int...)，接收颜色值而非资源 id。
 */
public class XSwipeRefreshLayout extends SwipeRefreshLayout {

	private int[] mColorSchemeColors;

	public XSwipeRefreshLayout(Context context) {
		super(context);
	}

	public XSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置进度条的四个颜色（ARGB 值，不足四个时循环补齐）。19.1.0 只开放按资源 id 设置，
	 * 所以直接交给内部进度条；若做不到，则只记录颜色，保持默认配色。
	 */
	public void setColorSchemeColors(int... colors) {
		if (colors == null || colors.length == 0) {
			return;
		}
		int[] c = new int[4];
		for (int i = 0; i < 4; i++) {
			// Cycling fills the four slots: two colours A and B become A, B, A, B.
			c[i] = colors[i % colors.length];
		}
		mColorSchemeColors = c;
		try {
			// Looked up on SwipeRefreshLayout itself, because getDeclaredField does not find
			// private fields through a subclass.
			Field field = SwipeRefreshLayout.class.getDeclaredField("mProgressBar");
			field.setAccessible(true);
			Object bar = field.get(this);
			if (bar != null) {
				Method method = bar.getClass().getDeclaredMethod("setColorScheme",
						int.class, int.class, int.class, int.class);
				method.setAccessible(true);
				method.invoke(bar, c[0], c[1], c[2], c[3]);
				invalidate();
			}
		} catch (Exception ignored) {
			// Other support-library versions: keep the default colours.
		}
	}

	/** 最近一次设置的颜色，未设置时为 null。 */
	public int[] getColorSchemeColors() {
		// Returns a copy, so callers cannot change the stored array.
		return mColorSchemeColors == null ? null : mColorSchemeColors.clone();
	}
}
