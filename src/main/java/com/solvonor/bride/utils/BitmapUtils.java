/*
 * Builds a blurred background by shrinking the image to a quarter of its size and passing that
 * copy to FastBlur.
 */
package com.solvonor.bride.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class BitmapUtils {

	/** 缩小的倍数：在小图上模糊既快，放大铺满背景时也更柔和 */
	private static final int SCALE = 4;
	/**
	 * Blur radius in pixels of the shrunken image; at SCALE 4 it spans about 24 pixels of the
	 * original.
	 */
	private static final int RADIUS = 6;

	/**
	 * 高斯模糊背景：缩小后模糊，返回可作背景的 Drawable（原图不变）
	 */
	public static Drawable BlurImages(Bitmap bitmap, Context context) {
		// For example, 1080×1920 becomes 270×480; max(1) keeps an edge shorter than 4 pixels from
		// becoming 0.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / SCALE),
				Math.max(1, bitmap.getHeight() / SCALE), true);
		// This flag lets FastBlur blur the scaled copy in place, but never the caller's bitmap
		// when scaling returned the same object.
		Bitmap blurred = FastBlur.doBlur(small, RADIUS, small != bitmap);
		return new BitmapDrawable(context.getResources(), blurred);
	}
}
