// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat handler (or WeChat Moments after setToCircle(true)). */
public class UMWXHandler extends UMSsoHandler {

	private String title;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context, appId, appSecret);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Only stored here, unlike Umeng, which shares to WeChat Moments when set.
	 */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
