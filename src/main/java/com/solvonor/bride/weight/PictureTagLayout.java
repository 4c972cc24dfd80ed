/*
 * Keeps the last touch point and a drag target, which touch handling and addTagView share.
 * ACTION_DOWN records the point and picks the topmost tag under it. ACTION_MOVE shifts that tag's
 * margins by the finger's movement, and addTagView places new tags at the stored point.
 */
package com.solvonor.bride.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 图片上的标签层：新标签放在最后点过的位置（未点过则放在中间），标签可以拖动
 */
public class PictureTagLayout extends RelativeLayout {

	/**
	 * -1 means there has been no touch yet, so addTagView centres the tag instead.
	 */
	private int touchX = -1;
	private int touchY = -1;
	private View moving;
	/**
	 * Pointer position at the previous drag event, so each move applies only the new delta.
	 */
	private int startX;
	private int startY;

	public PictureTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addTagView(String text, PictureTagView.TYPE type) {
		PictureTagView tag = new PictureTagView(getContext(), text, type);
		// Measured before it is added, so its natural size is known for centring.
		tag.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// For example, a layout 1000 wide and a tag 200 wide give a left margin of 400.
		int x = touchX >= 0 ? touchX : (getWidth() - tag.getMeasuredWidth()) / 2;
		int y = touchY >= 0 ? touchY : (getHeight() - tag.getMeasuredHeight()) / 2;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Math.max(0, x);
		params.topMargin = Math.max(0, y);
		addView(tag, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moving = null;
				// Searching from the last child finds the tag drawn on top.
				for (int i = getChildCount() - 1; i >= 0; i--) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						moving = child;
						break;
					}
				}
				// Recorded on every press, including one on a tag, so the next added tag appears
				// there.
				touchX = x;
				touchY = y;
				startX = x;
				startY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (moving != null) {
					LayoutParams params = (LayoutParams) moving.getLayoutParams();
					// Margins move by the delta since the last event; a left margin of 100 and a
					// 15-pixel move give 115. They never go below 0.
					params.leftMargin = Math.max(0, params.leftMargin + x - startX);
					params.topMargin = Math.max(0, params.topMargin + y - startY);
					moving.setLayoutParams(params);
					startX = x;
					startY = y;
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
