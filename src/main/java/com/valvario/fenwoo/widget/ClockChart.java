/*
 * Paints a grey disc, then an orange pie slice for the progress, then a white inner disc that
 * leaves a ring a fifth of the radius wide, and finally the percent text.
 */
package com.valvario.fenwoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.valvario.widget.customProgressBar.RoundProgressBar;

/** A clock face whose sector from twelve o'clock shows the progress (0-100). */
public class ClockChart extends RoundProgressBar {

	public ClockChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = size / 2;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#e5e5e5"));
		canvas.drawCircle(cx, cy, r, mPaint);

		mPaint.setColor(Color.parseColor("#f26b3a"));
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		// Start angle -90 is twelve o'clock, and the sweep runs clockwise, so progress 25 gives
		// 360*25/100 = 90 degrees, a quarter of the face.
		canvas.drawArc(mOval, -90, 360 * mProgress / 100f, true, mPaint);

		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r * 0.8f, mPaint);

		mPaint.setColor(Color.parseColor("#333333"));
		drawPercent(canvas, cx, cy, size);
	}
}
