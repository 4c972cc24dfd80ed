/*
 * Extends ViewPager with a list of page listeners and a map from position to page. The constructor
 * installs one internal listener that forwards each callback to the list. onPageScrolled uses the
 * map to fade the two pages around the scroll offset before ViewPager does its own handling.
 */
package com.solvonor.bride.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片轮播用的 ViewPager：可挂多个翻页监听（support-v4 19.1.0 的 ViewPager 只有一个），
 * 并按位置记下各页的 View（setObjectForPosition），翻页时让相邻两页淡入淡出。
 */
public class MyJazzyViewPager extends ViewPager {

	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

	public MyJazzyViewPager(Context context) {
		this(context, null);
	}

	public MyJazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered through super as the single listener. setOnPageChangeListener is not
		// overridden, so calling it on this pager would replace this dispatcher and silence every
		// addOnPageChangeListener entry.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Iterating over a copy lets a listener add another listener during the callback
				// without a ConcurrentModificationException.
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/** 添加翻页监听，已添加的不受影响 */
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	/** 记下某一位置的页面（适配器 instantiateItem 时调用） */
	public void setObjectForPosition(Object obj, int position) {
		// A later call for the same position replaces the earlier page.
		objects.put(position, obj);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Missing positions and non-View objects are skipped. For example, position 2 at offset
		// 0.25 gives page 2 alpha 0.75 and page 3 alpha 0.25.
		Object left = objects.get(position);
		Object right = objects.get(position + 1);
		if (left instanceof View) {
			((View) left).setAlpha(1 - offset);
		}
		// At offset 0 the right page would get alpha 0, so it is set to 1 to stay visible while
		// the pager is at rest.
		if (right instanceof View) {
			((View) right).setAlpha(offset == 0 ? 1 : offset);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
