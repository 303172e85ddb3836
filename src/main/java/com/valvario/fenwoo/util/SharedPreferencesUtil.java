/*
 * Wraps one SharedPreferences file opened in private mode, either the default file or a named one,
 * with typed getters and setters. Each getInstance call builds a new wrapper, and every setter
 * writes one key and commits at once, so the value is on disk before the setter returns.
 */
package com.valvario.fenwoo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences in the app's default file, or in a named one (e.g. one per user id).
 */
public class SharedPreferencesUtil {

	private static final String DEFAULT_FILE = "fenwoo";

	private final SharedPreferences sp;

	/**
	 * Opens the file by name, so files with different names keep separate keys.
	 */
	private SharedPreferencesUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context, DEFAULT_FILE);
	}

	public static SharedPreferencesUtil getInstance(Context context, String file) {
		return new SharedPreferencesUtil(context, file);
	}

	/**
	 * An absent key reads as "" here, as 0 for the int and long getters, and as false for the
	 * boolean one.
	 */
	public String getSharedString(String key) {
		return sp.getString(key, "");
	}

	public String getSharedString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/**
	 * commit() writes synchronously, and its success result is dropped.
	 */
	public void setSharedString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getSharedInt(String key) {
		return sp.getInt(key, 0);
	}

	public int getSharedInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setSharedInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getSharedLong(String key) {
		return sp.getLong(key, 0);
	}

	public void setSharedLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public boolean getSharedBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean getSharedBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setSharedBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void removeSharedKey(String key) {
		sp.edit().remove(key).commit();
	}
}
