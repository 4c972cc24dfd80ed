/*
 * Hashes a string's UTF-8 bytes with MessageDigest and writes each digest byte as two hex digits.
 */
package com.dream.library.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public final class AbMd5 {

	private AbMd5() {
	}

	/** 返回 32 位小写十六进制 MD5；null 按空串处理。 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((str == null ? "" : str).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// The 0xF masks drop sign extension: byte 0xAB is -85, shifting by 4 gives -6, and
				// masking yields 10, so it prints "ab".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
