/*
 * Measures to its full content height when the height is not exact, and reports taps on empty grid
 * space. A tap counts only when both the down and the up land where pointToPosition finds no item.
 * The flag recorded on down is cleared on up and on cancel.
 */
package com.dream.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView：非精确高度时展开全部行（可放在列表行内），并回调点击空白区域。
 */
public class XGridView extends GridView {

	public interface OnTouchInvalidPositionListener {
		/** 点击了没有子项的位置；返回 true 表示消费该事件。 */
		boolean onTouchInvalidPosition();
	}

	private OnTouchInvalidPositionListener mTouchInvalidPositionListener;
	private boolean mDownOnInvalidPosition;

	public XGridView(Context context) {
		super(context);
	}

	public XGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// A very large AT_MOST height lets GridView measure every row; shifting right by 2
			// keeps the value within the size bits that MeasureSpec leaves free of its mode bits.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener, or while disabled, touches go straight to the plain GridView handling.
		if (mTouchInvalidPositionListener == null || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownOnInvalidPosition = position == INVALID_POSITION;
			break;
		case MotionEvent.ACTION_UP:
			boolean tap = mDownOnInvalidPosition && position == INVALID_POSITION;
			mDownOnInvalidPosition = false;
			if (tap) {
				// The superclass still receives the up event so that its own gesture handling
				// finishes; the result is true if either the superclass or the listener handled
				// it.
				boolean handled = super.onTouchEvent(event);
				return mTouchInvalidPositionListener.onTouchInvalidPosition() || handled;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownOnInvalidPosition = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
