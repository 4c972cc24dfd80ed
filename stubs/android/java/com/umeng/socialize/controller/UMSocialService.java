// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the share content. Sharing is not available here: postShare answers at once with
 * StatusCode.ST_CODE_SERVICE_UNAVAILABLE. Sign-in completes at once with a uid that this stand-in
 * makes, one per platform on this device.
 */
public class UMSocialService {

	private final SocializeEntity entity;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		entity.setShareContent(content);
	}

	public void setShareImage(UMImage image) {
		entity.setShareImage(image);
	}

	/** Calls onStart, then onComplete with ST_CODE_SERVICE_UNAVAILABLE. */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, StatusCode.ST_CODE_SERVICE_UNAVAILABLE, entity);
		}
	}

	/** Calls onStart, then onComplete with a Bundle holding "uid". */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		String uid;
		synchronized (UIDS) {
			uid = UIDS.get(platform);
			// The uid is kept only in this process's memory, so a restart gives a new one, whereas
			// Umeng returns the platform's own uid.
			if (uid == null) {
				uid = platform.name().toLowerCase() + "-" + UUID.randomUUID().toString().substring(0, 8);
				UIDS.put(platform, uid);
			}
		}
		if (listener != null) {
			listener.onStart(platform);
			Bundle value = new Bundle();
			value.putString("uid", uid);
			listener.onComplete(value, platform);
		}
	}

	private static final Map<SHARE_MEDIA, String> UIDS = new HashMap<SHARE_MEDIA, String>();
}
