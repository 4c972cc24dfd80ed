/*
 * A carousel view over a plain Adapter; its only constructor passes the context and XML attributes
 * straight to CarouselAdapter.
 */
package com.solvonor.bride.weight.carouse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

/**
 * 图片选择条：Adapter 的各张图排成一排
 */
public class CarouselImageView extends CarouselAdapter<Adapter> {

	public CarouselImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
