/*
 * Runs a bitmap through one PhotoProcessing filter or transform and returns a new bitmap. The
 * calls carry no handle, so the library holds a single working image. processing loads that image
 * row by row, applies the effect the enum selects, reads the image back, and then deletes it.
 * Overlapping calls would share that one image.
 */
package com.bm.image.processing;

import android.graphics.Bitmap;

import com.lightbox.android.photoprocessing.PhotoProcessing;

public class ImageProcessing {

	public static final String TAG = "ImageProcessing";

	/** 将Bitmap数据发送到编译过程中 */
	private static void sendBitmapToNative(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The working image is sized before any row is sent. Rows pass through one buffer the
		// width of a row, so a 640x480 bitmap takes 480 calls of 640 ints.
		PhotoProcessing.nativeInitBitmap(width, height);

		int[] pixels = new int[width];
		for (int row = 0; row < height; ++row) {
			bitmap.getPixels(pixels, 0, width, 0, row, width, 1);
			PhotoProcessing.nativeSetBitmapRow(row, pixels);
		}
	}

	/** 原始生成bitmap方法 */
	private static Bitmap getBitmapFromNative(Bitmap.Config config) {
		// The size comes from the library, so the output matches whatever size the working image
		// has after the effect.
		int width = PhotoProcessing.nativeGetBitmapWidth();
		int height = PhotoProcessing.nativeGetBitmapHeight();

		Bitmap bmp = Bitmap.createBitmap(width, height, config);

		int[] pixels = new int[width];
		for (int row = 0; row < height; ++row) {
			PhotoProcessing.nativeGetBitmapRow(row, pixels);
			bmp.setPixels(pixels, 0, width, 0, row, width, 1);
		}

		return bmp;
	}

	/** 使用ARGB8888的配置文件将编译的bitmap转换成bitmap */
	private static Bitmap getBitmapFromNative() {
		return getBitmapFromNative(Bitmap.Config.ARGB_8888);
	}

	/** 将图片进行编译,bitmap 参数 图片资源数据,Config 使用的配置文件,并转化为bitmap return 返回编译后的图片数据 */
	public static Bitmap processing(Bitmap bitmap, Bitmap.Config config,ProcessingType processingType) {
		// 判断图片是否为空
		if (bitmap == null) {
			// A null input returns before the library is touched, so no working image is left to
			// delete.
			return null;
		}
		// 将图片发送到编译过程中
		sendBitmapToNative(bitmap);
		// 选中要执行的编译过程
		
		if(ProcessingType.Instafix.equals(processingType)){
			// A null or unlisted type falls through every branch, and the image comes back with no
			// effect applied.
			PhotoProcessing.nativeApplyInstafix();
		}else if(ProcessingType.Ansel.equals(processingType)){
			PhotoProcessing.nativeApplyAnsel();
		}else if(ProcessingType.Testino.equals(processingType)){
			PhotoProcessing.nativeApplyTestino();
		}else if(ProcessingType.Xpro.equals(processingType)){
			PhotoProcessing.nativeApplyXPro();
		}else if(ProcessingType.Retro.equals(processingType)){
			PhotoProcessing.nativeApplyRetro();
		}else if(ProcessingType.BLackWhite.equals(processingType)){
			PhotoProcessing.nativeApplyBW();
		}else if(ProcessingType.sepia.equals(processingType)){
			PhotoProcessing.nativeApplySepia();
		}else if(ProcessingType.cyano.equals(processingType)){
			PhotoProcessing.nativeApplyCyano();
		}else if(ProcessingType.Georgia.equals(processingType)){
			PhotoProcessing.nativeApplyGeorgia();
		}else if(ProcessingType.Sahara.equals(processingType)){
			PhotoProcessing.nativeApplySahara();
		}else if(ProcessingType.HDR.equals(processingType)){
			PhotoProcessing.nativeApplyHDR();
		}else if(ProcessingType.ratateRight90.equals(processingType)){
			PhotoProcessing.nativeRotate90();
		}else if(ProcessingType.ratate180.equals(processingType)){
			PhotoProcessing.nativeRotate180();
		}else if(ProcessingType.ratateRight270.equals(processingType)){
			// Right 270 is made as a 180 rotation followed by a 90 rotation.
			PhotoProcessing.nativeRotate180(); 
			PhotoProcessing.nativeRotate90();
		}else if(ProcessingType.flipHorizontally.equals(processingType)){
			PhotoProcessing.nativeFlipHorizontally();
		}
		
		
		// 将编译好后的图片再次生成位图
		Bitmap result = getBitmapFromNative(config);
		// 销毁编译中的在编译中图片
		PhotoProcessing.nativeDeleteBitmap();
		// The result is read before the working image is deleted; deleting first would leave
		// nothing to read.
		return result;
	}

	/** 将图片进行编译,bitmap 参数 图片资源数据,return 返回编译后的图片数据 */
	public static Bitmap processing(Bitmap bitmap,ProcessingType processingType) {
		if (bitmap == null) {
			return null;
		}
		// The output keeps the source config. The null check must come first because getConfig is
		// called on the input.
		return processing(bitmap, bitmap.getConfig(),processingType);
	}

	/** 要实现的编译图片效果 */
	public enum ProcessingType {
		/**
		 * Instafix <br/>
		 * Ansel <br/>
		 * Testino <br/>
		 * Xpro <br/>
		 * Retro <br/>
		 * Black & White <br/>
		 * Sepia <br/>
		 * Cyano <br/>
		 * Georgia <br/>
		 * Sahara <br/>
		 * HDR <br/>
		 * In addition to the above filter effect, here is also a few simple image processing function<br/>
		 * Rotate Right 90<br/>
		 * Rotate 180<br/>
		 * Rotate Right 270<br/>
		 * Flip Horizontally
		 */
		Instafix, Ansel, Testino, Xpro, Retro, BLackWhite, sepia, cyano, Georgia, Sahara, HDR, 
		/**
		 * Each constant is matched by its own branch in processing, so a new constant with no
		 * branch applies nothing.
		 */
		ratateRight90, ratate180,  ratateRight270, flipHorizontally;
	}

}
