/*
 * Application whose onCreate stores itself and its application context in static fields for global
 * access. It then sets up the process-wide image loader, with memory and disk caching enabled by
 * default.
 */
package com.solvonor.bride;

import android.app.Application;
import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局 Context，初始化图片加载器
 */
public class MApplication extends Application {

	private static Context sContext;
	private static MApplication instance;

	/**
	 * Null until onCreate has run.
	 */
	public static Context getsContext() {
		return sContext;
	}

	public static MApplication getInstance_2() {
		return instance;
	}

	/** 当前登录聊天服务的用户名（即 knum），未登录为 "" */
	public String getUserName() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sContext = getApplicationContext();
		initImageLoader(sContext);
	}

	private void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options).build();
		// The loader is a process-wide singleton, so init is skipped when it is already set up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
	}
}
