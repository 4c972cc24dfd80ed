// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.sso;

import android.app.Activity;

/** QQ handler; QQ is reported as not installed. */
public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}
}
