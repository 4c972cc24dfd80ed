/*
 * Wraps the Umeng social service to check whether the QQ or WeChat client is installed and to run
 * OAuth sign-in for QQ, WeChat or Weibo. login registers the QQ or WeChat SSO handler just before
 * each verification; none is added for Weibo.
 */
package com.solvonor.bride.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dream.library.eventbus.EventCenter;
import com.solvonor.bride.utils.InfoUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

/**
 * Third-party sign-in through Umeng. On success the platform uid is saved and LoginActivity gets
 * EventCenter(EVENT_THIRD_LOGIN, 1 QQ | 2 WeChat | 3 Weibo); any failure is shown as a toast.
 */
public class UmengLoginUtils {

	public static final int EVENT_THIRD_LOGIN = 6606;

	// The app keys are placeholders, as elsewhere in the app.
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

	/**
	 * One service instance per UmengLoginUtils object, looked up by the "com.umeng.share"
	 * descriptor.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public boolean installQQ(Activity activity) {
		// Builds a handler only to ask whether the QQ app is installed; this handler is not added
		// to the SDK.
		return new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY).isClientInstalled();
	}

	public boolean installWX(Activity activity) {
		return new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET).isClientInstalled();
	}

	/** Runs the OAuth sign-in for QQ, WEIXIN or SINA; other platforms get a toast. */
	public void login(final Activity activity, SHARE_MEDIA platform) {
		// Computed once and captured by the listener, so the posted type always matches the
		// platform that started this call.
		final int type = platform == SHARE_MEDIA.QQ ? 1
				: platform == SHARE_MEDIA.WEIXIN ? 2 : platform == SHARE_MEDIA.SINA ? 3 : 0;
		if (type == 0) {
			toast(activity, "不支持该平台登录");
			return;
		}
		if (type == 1) {
			// Added again on every login call, built with the activity passed in.
			new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY).addToSocialSDK();
		} else if (type == 2) {
			new UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET).addToSocialSDK();
		}
		mController.doOauthVerify(activity, platform, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA media) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA media) {
				// A missing bundle and a missing or empty "uid" are both treated as failure, and
				// then nothing is saved or posted.
				String uid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					toast(activity, "授权失败：未取得用户标识");
					return;
				}
				// The uid is saved before posting, so a receiver handling the event can already
				// read it from InfoUtil.
				InfoUtil.saveUid(uid);
				EventBus.getDefault().post(new EventCenter<Integer>(EVENT_THIRD_LOGIN, type));
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA media) {
				toast(activity, "授权失败：" + (e == null ? "" : e.getMessage()));
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
				toast(activity, "授权已取消");
			}
		});
	}

	private static void toast(final Activity activity, final String text) {
		// Runs on the UI thread, so the toast shows whatever thread the Umeng callbacks arrive on.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
