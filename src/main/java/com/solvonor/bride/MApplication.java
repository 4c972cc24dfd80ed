package com.solvonor.bride;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局 Context，初始化图片加载器
 */
public class MApplication extends Application {

	private static Context sContext;

	public static Context getsContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		initImageLoader(sContext);
	}

	private void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options).build();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
	}
}
