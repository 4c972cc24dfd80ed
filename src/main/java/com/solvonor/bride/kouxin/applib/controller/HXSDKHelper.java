package com.solvonor.bride.kouxin.applib.controller;

import com.solvonor.bride.kouxin.HXSDK.DemoHXSDKHelper;

/**
 * Base of the app's chat helper. There is one instance per process, a DemoHXSDKHelper, made on
 * the first getInstance call.
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper instance;

	protected HXSDKHelper() {
	}

	/**
	 * Synchronized so two threads calling at once cannot each build their own DemoHXSDKHelper.
	 */
	public static synchronized HXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}
}
