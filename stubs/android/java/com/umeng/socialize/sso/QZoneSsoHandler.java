// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.sso;

import android.app.Activity;

/** QZone handler; QQ is reported as not installed. */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}
}
