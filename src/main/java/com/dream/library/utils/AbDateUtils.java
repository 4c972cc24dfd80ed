/*
 * Turns a date string into a relative label by parsing it, subtracting it from the current time
 * and picking the first range the difference falls under.
 */
package com.dream.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public final class AbDateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private AbDateUtils() {
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为友好时间：刚刚、N分钟前、N小时前、N天前（30 天内），否则 yyyy-MM-dd。
	 * 无法解析时原样返回。
	 */
	public static String friendlyTime(String time) {
		if (time == null) {
			return "";
		}
		// A date-only string fails this pattern and is retried below, where it counts as local
		// midnight of that day.
		Date date = parse(time.trim(), "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			date = parse(time.trim(), "yyyy-MM-dd");
		}
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// Future times show as a plain date instead of a negative count.
		if (diff < 0) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		}
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Division floors the result: a gap of 119 seconds reads 1 minute, and 25 hours falls
			// to the day branch as 1 day.
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static Date parse(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
