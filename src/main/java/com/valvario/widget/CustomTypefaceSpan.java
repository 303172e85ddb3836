/*
 * Applies one cached asset typeface to the paint both when the spanned text is measured and when
 * it is drawn, so the measured widths match the drawn glyphs.
 */
package com.valvario.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/** A span drawing its text in the asset font font/&lt;family&gt;.ttf. */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface mTypeface;

	public CustomTypefaceSpan(String family, Context context) {
		super(family);
		mTypeface = Typefaces.get(context, "font/" + family + ".ttf");
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		apply(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		// Measuring with the same typeface as drawing keeps widths and line breaks consistent.
		apply(paint);
	}

	private void apply(Paint paint) {
		paint.setTypeface(mTypeface);
	}
}
