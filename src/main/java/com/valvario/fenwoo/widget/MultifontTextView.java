package com.valvario.fenwoo.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvario.widget.CustomTypefaceSpan;

/**
 * A TextView mixing sizes and fonts: setText("<em>12</em>个月", 18, true) shows the em parts at
 * 18dp (in the number font when the flag is set); setText(remainMillis, colour, flag) shows a
 * countdown "dd天hh时mm分ss秒" with the units in colour, ticking each second on its own thread
 * until destroyThread().
 */
public class MultifontTextView extends TextView {

	private Thread mThread;
	private volatile boolean mRunning;

	public MultifontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String html, int size, boolean numberFont) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		int from = 0;
		int open;
		while ((open = html.indexOf("<em>", from)) >= 0) {
			int close = html.indexOf("</em>", open);
			sb.append(html.substring(from, open));
			int start = sb.length();
			sb.append(html.substring(open + 4, close));
			sb.setSpan(new AbsoluteSizeSpan(size, true), start, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (numberFont) {
				sb.setSpan(new CustomTypefaceSpan("helvetica", getContext()), start, sb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			from = close + 5;
		}
		sb.append(html.substring(from));
		setText(sb);
	}

	public void setText(final long remainMillis, final int color, final boolean numberFont) {
		destroyThread();
		showRemain(remainMillis, color, numberFont);
		if (remainMillis <= 0) {
			return;
		}
		mRunning = true;
		mThread = new Thread() {
			@Override
			public void run() {
				long remain = remainMillis;
				while (mRunning && remain > 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					remain -= 1000;
					final long shown = remain;
					post(new Runnable() {
						@Override
						public void run() {
							showRemain(shown, color, numberFont);
						}
					});
				}
			}
		};
		mThread.start();
	}

	private void showRemain(long remainMillis, int color, boolean numberFont) {
		long s = Math.max(remainMillis, 0) / 1000;
		long[] values = { s / 86400, s / 3600 % 24, s / 60 % 60, s % 60 };
		String[] units = { "天", "时", "分", "秒" };
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (int i = 0; i < values.length; i++) {
			int start = sb.length();
			sb.append(String.format("%02d", values[i]));
			if (numberFont) {
				sb.setSpan(new CustomTypefaceSpan("helvetica", getContext()), start, sb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = sb.length();
			sb.append(units[i]);
			sb.setSpan(new ForegroundColorSpan(color), start, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(sb);
	}

	public void destroyThread() {
		mRunning = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
}
