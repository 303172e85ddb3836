package com.valvario.fenwoo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers. Server times come as "yyyy/MM/dd HH:mm:ss" (TIME_PATTERN).
 */
public class StringUtils {

	public static final String TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";

	/** True for null or "". */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/** The number in str, or 0 when str is not a number (e.g. empty). */
	public static double str2Double(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The integer in str, or 0 when str is not an integer. */
	public static int str2Int(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Parses a server time; null when it does not parse. */
	public static Date str2Date(String str) {
		return str2Date(str, TIME_PATTERN);
	}

	/** Parses str with pattern; null when it does not parse. */
	public static Date str2Date(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static String date2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Rewrites a server time in pattern, e.g. "yyyy年MM月"; a time that does not parse is returned as is. */
	public static String formatStringTime(String time, String pattern) {
		try {
			return date2Str(new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time), pattern);
		} catch (ParseException e) {
			return time;
		}
	}
}
