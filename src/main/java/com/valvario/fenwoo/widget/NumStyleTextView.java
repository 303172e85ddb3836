/*
 * Sets its typeface once, at construction, from the shared Typefaces cache, so every instance
 * reuses one loaded asset font.
 */
package com.valvario.fenwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvario.widget.Typefaces;

/** A TextView in the number font (font/helvetica.ttf). */
public class NumStyleTextView extends TextView {

	public NumStyleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typefaces.get(context, "font/helvetica.ttf"));
	}
}
