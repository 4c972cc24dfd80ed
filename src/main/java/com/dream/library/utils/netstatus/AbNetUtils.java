/*
 * Reports connectivity from the active network: whether it is connected, and a coarse type. Both
 * checks go through activeInfo, which turns a null context, a missing service or a runtime failure
 * into null. A null result reads as no network.
 */
package com.dream.library.utils.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具。
 */
public final class AbNetUtils {

	public enum NetType {
		WIFI, CMNET, CMWAP, NONE
	}

	private AbNetUtils() {
	}

	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static NetType getAPNType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return NetType.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetType.WIFI;
		}
		String extra = info.getExtraInfo();
		// A non-Wi-Fi link whose extra info contains "wap", in any case, maps to CMWAP; any other
		// connected link maps to CMNET.
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return NetType.CMWAP;
		}
		return NetType.CMNET;
	}
}
