/*
 * Keeps one Typeface per asset path in a static table, so each font file is read from assets only
 * on its first request and shared afterwards.
 */
package com.valvario.widget;

import java.util.Hashtable;

import android.content.Context;
import android.graphics.Typeface;

/** Asset fonts, loaded once and kept. */
public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String assetPath) {
		// Locking around both lookup and insert stops two threads from loading the same path
		// twice.
		synchronized (cache) {
			Typeface t = cache.get(assetPath);
			if (t == null) {
				t = Typeface.createFromAsset(c.getAssets(), assetPath);
				cache.put(assetPath, t);
			}
			return t;
		}
	}
}
