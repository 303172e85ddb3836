/*
 * Turns a pattern into a digit string, hashes it with SHA-1 and stores the lowercase hex digest
 * under one key in private preferences. checkPattern hashes the attempt the same way and compares
 * the two strings. While no hash is saved, every check returns false. Saving again overwrites the
 * earlier hash.
 */
package com.valvario.widget.lockpattern;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's gesture pattern: a SHA-1 hash of its cell sequence, in the
 * "lock_pattern" preferences.
 */
public class LockPatternUtils {

	private static final String KEY_PATTERN = "pattern_hash";

	private final SharedPreferences mPreferences;

	public LockPatternUtils(Context context) {
		mPreferences = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
	}

	/** The pattern as the digits of its cells, row * 3 + column each: "0124". */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// Cells 0 to 8 each give one digit, so cell (1, 2) appends 5.
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	private static String hash(List<LockPatternView.Cell> pattern) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(
					patternToString(pattern).getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so the 20-byte digest always becomes 40 hex
				// characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean savedPatternExists() {
		return mPreferences.contains(KEY_PATTERN);
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// getString returns null when nothing is saved, and equals on a non-null hash then returns
		// false.
		return hash(pattern).equals(mPreferences.getString(KEY_PATTERN, null));
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// commit writes synchronously, so the hash is stored by the time the call returns.
		mPreferences.edit().putString(KEY_PATTERN, hash(pattern)).commit();
	}
}
