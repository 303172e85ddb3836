/*
 * Joins the stored segments into one SpannableString and gives each segment its own
 * ForegroundColorSpan and AbsoluteSizeSpan. The three chained setters only store their arrays;
 * nothing changes on screen until transform() runs. transform() needs all three set, with at least
 * as many colours and sizes as texts.
 */
package com.valvario.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView showing text segments each in its own colour and size (dp):
 * setText(a, b, ...).setColor(ca, cb, ...).setMTextSize(sa, sb, ...).transform().
 */
public class MultiColorTextView extends TextView {

	private String[] mTexts;
	private int[] mColors;
	private int[] mSizes;

	public MultiColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiColorTextView setText(String... texts) {
		mTexts = texts;
		return this;
	}

	public MultiColorTextView setColor(int... colors) {
		mColors = colors;
		return this;
	}

	public MultiColorTextView setMTextSize(int... sizes) {
		mSizes = sizes;
		return this;
	}

	public void transform() {
		StringBuilder sb = new StringBuilder();
		for (String s : mTexts) {
			sb.append(s);
		}
		SpannableString ss = new SpannableString(sb.toString());
		int start = 0;
		for (int i = 0; i < mTexts.length; i++) {
			// Spans cover end-exclusive ranges. For texts "12" and "%", the first covers [0, 2)
			// and the second [2, 3).
			int end = start + mTexts[i].length();
			ss.setSpan(new ForegroundColorSpan(mColors[i]), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The true flag reads the size as dp, not pixels.
			ss.setSpan(new AbsoluteSizeSpan(mSizes[i], true), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = end;
		}
		super.setText(ss);
	}
}
