// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.media;

import android.content.Context;

/** An image given by resource id; only holds its arguments. */
public class UMImage {

	private final Context context;
	private final int resId;

	public UMImage(Context context, int resId) {
		this.context = context;
		this.resId = resId;
	}

}
