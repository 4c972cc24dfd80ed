/*
 * Parses JSON through one shared Gson instance and returns null instead of throwing.
 */
package com.dream.library.utils;

import com.dream.library.utils.logger.AbLog;
import com.google.gson.Gson;

/**
 * Gson 解析工具。
 */
public final class AbGsonUtil {

	private static final Gson GSON = new Gson();

	private AbGsonUtil() {
	}

	/** 解析失败（格式错误或类型不符）时返回 null。 */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		if (json == null || clazz == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			// The failure is logged, not rethrown; null input also yields null, without logging.
			AbLog.e(e);
			return null;
		}
	}
}
