// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.bean;

/** The platforms the app names. */
public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
