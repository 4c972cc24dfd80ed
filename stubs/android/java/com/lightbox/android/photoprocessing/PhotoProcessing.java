// Stand-in for lightbox's native photo filters (PhotoProcessing over its native library), which cannot be had.
package com.lightbox.android.photoprocessing;

/**
 * Holds one picture as ARGB rows, as the native side does (init, set rows, read size and rows,
 * delete). Rotations and the flip really move the pixels. The filters here stand in for the
 * native ones: each is a simple colour change of its own (grey for black and white, a brown tone
 * for sepia, a blue-green tone for cyano, and so on), not the native effect.
 */
public class PhotoProcessing {

	private static int width;
	private static int height;
	private static int[] pixels;

	public static void nativeInitBitmap(int w, int h) {
		width = w;
		height = h;
		pixels = new int[w * h];
	}

	public static void nativeSetBitmapRow(int row, int[] rowPixels) {
		System.arraycopy(rowPixels, 0, pixels, row * width, width);
	}

	public static int nativeGetBitmapWidth() {
		return width;
	}

	public static int nativeGetBitmapHeight() {
		return height;
	}

	public static void nativeGetBitmapRow(int row, int[] rowPixels) {
		System.arraycopy(pixels, row * width, rowPixels, 0, width);
	}

	public static void nativeDeleteBitmap() {
		pixels = null;
		width = 0;
		height = 0;
	}

	/** Turns the picture a quarter to the right: width and height swap. */
	public static void nativeRotate90() {
		int[] out = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				out[x * height + (height - 1 - y)] = pixels[y * width + x];
			}
		}
		int w = width;
		width = height;
		height = w;
		pixels = out;
	}

	public static void nativeRotate180() {
		for (int i = 0, j = pixels.length - 1; i < j; i++, j--) {
			int p = pixels[i];
			pixels[i] = pixels[j];
			pixels[j] = p;
		}
	}

	public static void nativeFlipHorizontally() {
		for (int y = 0; y < height; y++) {
			for (int i = y * width, j = i + width - 1; i < j; i++, j--) {
				int p = pixels[i];
				pixels[i] = pixels[j];
				pixels[j] = p;
			}
		}
	}

	// Each filter is a colour matrix: r' = m0*r + m1*g + m2*b + m3, then g' and b' the same way.

	public static void nativeApplyInstafix() {
		apply(1.15f, 0, 0, -10, 0, 1.15f, 0, -10, 0, 0, 1.1f, -5);
	}

	public static void nativeApplyAnsel() {
		grey(1.4f, 0, 0, 0);
	}

	public static void nativeApplyTestino() {
		apply(1.25f, 0, 0, -5, 0, 1.1f, 0, -5, 0, 0, 0.9f, 0);
	}

	public static void nativeApplyXPro() {
		apply(1.1f, 0, 0, 10, 0, 1.05f, 0, 5, 0, 0, 0.8f, 30);
	}

	public static void nativeApplyRetro() {
		apply(0.75f, 0.05f, 0, 50, 0, 0.75f, 0, 35, 0, 0, 0.7f, 20);
	}

	public static void nativeApplyBW() {
		grey(1f, 0, 0, 0);
	}

	public static void nativeApplySepia() {
		apply(0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0);
	}

	public static void nativeApplyCyano() {
		grey(0.8f, 0, 25, 45);
	}

	public static void nativeApplyGeorgia() {
		apply(1.1f, 0, 0, 20, 0, 1.05f, 0, 12, 0, 0, 0.95f, 0);
	}

	public static void nativeApplySahara() {
		apply(0.6f, 0.3f, 0.1f, 25, 0.25f, 0.6f, 0.1f, 15, 0.2f, 0.3f, 0.4f, 0);
	}

	public static void nativeApplyHDR() {
		apply(1.35f, 0, 0, -45, 0, 1.35f, 0, -45, 0, 0, 1.35f, -45);
	}

	/** Grey by brightness, times a contrast k, plus a tint per channel. */
	private static void grey(float k, int tr, int tg, int tb) {
		float r = 0.299f * k, g = 0.587f * k, b = 0.114f * k, off = 128 * (1 - k);
		apply(r, g, b, off + tr, r, g, b, off + tg, r, g, b, off + tb);
	}

	private static void apply(float... m) {
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
			pixels[i] = (p & 0xff000000) | (clamp(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16)
					| (clamp(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8) | clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
		}
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}
}
