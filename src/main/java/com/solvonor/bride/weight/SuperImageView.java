/*
 * Replaces either measured dimension with a size set in code and keeps the normal measurement for
 * the other.
 */
package com.solvonor.bride.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 瀑布流图片：setImageWidth/setImageHeight 给出的像素大小优先于布局大小（未给出时按布局测量）。
 */
public class SuperImageView extends ImageView {

	/**
	 * Values of 0 or below mean the size is not set.
	 */
	private int imageWidth = -1;
	private int imageHeight = -1;

	public SuperImageView(Context context) {
		super(context);
	}

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageWidth(int width) {
		imageWidth = width;
		// requestLayout makes onMeasure run again with the new size.
		requestLayout();
	}

	public void setImageHeight(int height) {
		imageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring normally first supplies the dimension that was not set. For example, with
		// width 300 set and height unset, the result is 300 × the measured height, whatever the
		// parent's spec allowed.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (imageWidth > 0 || imageHeight > 0) {
			setMeasuredDimension(imageWidth > 0 ? imageWidth : getMeasuredWidth(),
					imageHeight > 0 ? imageHeight : getMeasuredHeight());
		}
	}
}
