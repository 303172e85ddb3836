/*
 * Thin static wrappers over android.util.Log.
 */
package com.valvario.fenwoo.util;

import android.util.Log;

/**
 * Logging: tagged calls, and one call per developer that logs under that developer's name.
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, Throwable tr) {
		// The message is tr's toString() text, and Log.e appends the stack trace.
		Log.e(tag, String.valueOf(tr), tr);
	}

	/**
	 * Each single-argument method logs at debug level under a tag equal to its own name, and
	 * String.valueOf turns a null msg into the text null.
	 */
	public static void drayge(String msg) {
		Log.d("drayge", String.valueOf(msg));
	}

	public static void zouyb(String msg) {
		Log.d("zouyb", String.valueOf(msg));
	}

	public static void leidd(String msg) {
		Log.d("leidd", String.valueOf(msg));
	}

	public static void zhangx(String msg) {
		Log.d("zhangx", String.valueOf(msg));
	}

	public static void yangqh(String msg) {
		Log.d("yangqh", String.valueOf(msg));
	}

	public static void yejh(String msg) {
		Log.d("yejh", String.valueOf(msg));
	}
}
