/*
 * Copies the pixels into an int array, blurs them with a sliding-window average that writes its
 * output transposed, and writes the result back into the bitmap that doBlur returns.
 */
package com.solvonor.bride.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：三遍盒式模糊（横竖各一次为一遍），效果接近高斯模糊
 */
public class FastBlur {

	/**
	 * 把图片按半径 radius（像素）模糊后返回。canReuseInBitmap 为 true 且原图可改时直接改原图，
	 * 否则在副本上模糊。radius 小于 1 时不模糊。
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		// Reuse needs both the caller's permission and a mutable bitmap; otherwise a mutable copy
		// is made.
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			Bitmap.Config config = sentBitmap.getConfig();
			// getConfig can return null for some formats, so ARGB_8888 is the fallback.
			bitmap = sentBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Returns the unblurred, possibly copied, bitmap when there is nothing to do.
		if (radius < 1 || w == 0 || h == 0) {
			return bitmap;
		}
		int[] pix = new int[w * h];
		// tmp holds the transposed h×w intermediate, so both buffers have w*h entries.
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			// 每次按行模糊并转置写出，两次后回到原方向，横竖都已模糊
			blurRows(pix, tmp, w, h, radius);
			blurRows(tmp, pix, h, w, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** in 为 w×h 按行存放；每行取前后 r 个像素的平均（边缘取边缘像素），转置写入 out（h×w）。 */
	private static void blurRows(int[] in, int[] out, int w, int h, int r) {
		// Window width; with radius 6, each output is the average of 13 pixels.
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				// Edge clamp: at x = 0 every position left of the image reads the first pixel, so
				// that pixel counts r + 1 times.
				int c = in[row + Math.min(Math.max(i, 0), w - 1)];
				// The unsigned shift keeps alpha in 0–255 instead of going negative for opaque
				// pixels.
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// Written at the transposed index before the window slides: it drops the pixel at
				// x − r and adds the one at x + r + 1, both clamped to the row.
				out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int cOut = in[row + Math.max(x - r, 0)];
				int cIn = in[row + Math.min(x + r + 1, w - 1)];
				sa += (cIn >>> 24) - (cOut >>> 24);
				sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				sb += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}
}
