// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/** A platform handler. */
public abstract class UMSsoHandler {

	private final Context context;
	private final String appId;
	private final String appKey;
	private String targetUrl;

	protected UMSsoHandler(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
	}

	/**
	 * Only stored here; Umeng uses it as the link the share opens.
	 */
	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	/** The platform's client counts as installed, so that sign-in runs through this stand-in. */
	public boolean isClientInstalled() {
		return true;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** No SSO activity is ever started, so there is no result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
