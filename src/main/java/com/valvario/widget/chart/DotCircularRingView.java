/*
 * Draws 40 evenly spaced dots on a circle centred in the view and colours the first lit ones
 * orange, the rest grey. setValue stores the value and invalidates, so the next onDraw repaints
 * the ring.
 */
package com.valvario.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A ring of 40 dots; the share of them given by the value (0-100) is lit, clockwise from the top. */
public class DotCircularRingView extends View {

	private static final int DOTS = 40;

	private int mValue;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotCircularRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(int value) {
		mValue = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float dot = size / 30;
		// Dots have radius size / 30. Their centres sit one dot radius in from the shorter side,
		// so the outer dots touch its edge.
		float r = size / 2 - dot;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Integer division truncates: value 33 gives 40 * 33 / 100 = 13 lit dots, and 100 lights
		// all 40.
		int lit = DOTS * mValue / 100;
		for (int i = 0; i < DOTS; i++) {
			// Subtracting π/2 puts dot 0 at the top. Angles grow clockwise because the canvas y
			// axis points down.
			double a = 2 * Math.PI * i / DOTS - Math.PI / 2;
			mPaint.setColor(i < lit ? Color.parseColor("#f26b3a") : Color.parseColor("#e5e5e5"));
			canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), dot,
					mPaint);
		}
	}
}
