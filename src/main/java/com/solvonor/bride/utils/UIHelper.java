/*
 * Starts ACTION_VIEW intents for a web address or for one image. FLAG_ACTIVITY_NEW_TASK is added
 * so either method works with a non-Activity context.
 */
package com.solvonor.bride.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * 界面跳转帮助
 */
public class UIHelper {

	/** 用浏览器打开网址 */
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 用系统的图片查看器打开第 index 张图片 */
	public static void showPicInPhotoView(Context context, List<String> urls, int index) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(urls.get(index)), "image/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
