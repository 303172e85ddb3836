/*
 * Static helper that asks the system input method manager to hide the soft keyboard for a view's
 * window.
 */
package com.valvario.fenwoo.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodTools {

	/** Hides the soft keyboard of v's window. */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard however it was shown.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
