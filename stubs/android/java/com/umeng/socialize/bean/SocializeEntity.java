// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

/** What a UMSocialService holds for sharing: its descriptor, text and image. */
public class SocializeEntity {

	private final String descriptor;
	private String shareContent;
	private UMImage shareImage;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public synchronized String getShareContent() {
		return shareContent;
	}

	public synchronized void setShareContent(String content) {
		shareContent = content;
	}

	public synchronized UMImage getShareImage() {
		return shareImage;
	}

	public synchronized void setShareImage(UMImage image) {
		shareImage = image;
	}
}
