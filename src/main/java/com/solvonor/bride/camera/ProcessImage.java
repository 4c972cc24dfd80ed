package com.solvonor.bride.camera;

import android.graphics.Bitmap;

import com.bm.image.processing.ImageProcessing;

/**
 * 图片滤镜：交给 com.bm.image.processing.ImageProcessing 处理。
 */
public class ProcessImage {

	/** 滤镜样式，与 ImageProcessing.ProcessingType 同名 */
	public enum ImageStyle {
		Instafix, Ansel, Testino, Xpro, Retro, BLackWhite, sepia, cyano, Georgia, Sahara, HDR,
		ratateRight90, ratate180, ratateRight270, flipHorizontally;

		public ImageProcessing.ProcessingType value() {
			return ImageProcessing.ProcessingType.valueOf(name());
		}
	}

	public static Bitmap getProcessingBitmap(Bitmap bitmap, ImageProcessing.ProcessingType type) {
		return ImageProcessing.processing(bitmap, type);
	}
}
