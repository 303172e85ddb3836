// Part of the server stand-in (stands in for the platform's mobile API server): password escaping.
package com.valvario.fenwoo.server;

import java.net.URLDecoder;

/**
 * Undoes the app's Utils.escapePwd (URLEncoder.encode in UTF-8), so that a password sent by the app can be
 * compared with the stored one.
 */
public final class Pwd {

	private Pwd() {
	}

	/** The raw password behind an escaped one (null stays null). */
	public static String unescape(String sent) {
		try {
			return sent == null ? null : URLDecoder.decode(sent, "UTF-8");
		} catch (Exception e) {
			return sent;
		}
	}

	/** True when the sent password, escaped (or, as some calls send it, not), is the stored raw one. */
	public static boolean matches(String sent, String raw) {
		return sent != null && (raw.equals(unescape(sent)) || raw.equals(sent));
	}
}
