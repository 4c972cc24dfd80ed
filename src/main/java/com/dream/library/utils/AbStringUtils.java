/*
 * Blank test: trim removes characters up to space, so a string of only tabs or newlines counts as
 * empty.
 */
package com.dream.library.utils;

/**
 * 字符串工具。
 */
public final class AbStringUtils {

	private AbStringUtils() {
	}

	/** null 或仅含空白时为 true。 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
