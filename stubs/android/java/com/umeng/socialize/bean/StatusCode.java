// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.bean;

/** Result codes given to the listeners. */
public final class StatusCode {

	/** The share and sign-in services are not available in this build. */
	public static final int ST_CODE_SERVICE_UNAVAILABLE = 40000;

	private StatusCode() {
	}
}
