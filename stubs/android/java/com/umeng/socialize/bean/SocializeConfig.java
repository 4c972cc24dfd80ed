// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/** Shared configuration; keeps the handlers added with addToSocialSDK. */
public class SocializeConfig {

	private static final SocializeConfig INSTANCE = new SocializeConfig();

	private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return INSTANCE;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	/** No platform client is present to start an SSO activity, so there is never one: null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
