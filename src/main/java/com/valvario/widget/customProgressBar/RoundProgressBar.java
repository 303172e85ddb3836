/*
 * Paints a grey full ring, then an orange arc over it sized by the stored progress, then the
 * percentage label. All three steps use one shared paint, and each step resets the style, width or
 * colour it needs. drawPercent keeps the colour the arc step left, so the label is orange.
 * setProgress stores the value and invalidates.
 */
package com.valvario.widget.customProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise from the top to the progress (0-100), with the percentage inside. */
public class RoundProgressBar extends View {

	protected int mProgress;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF mOval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is centred on this radius, so the ring's outer edge sits half a stroke inside
		// the view's shorter side.
		float r = size / 2 - stroke;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.parseColor("#e5e5e5"));
		canvas.drawCircle(cx, cy, r, mPaint);

		mPaint.setColor(Color.parseColor("#f26b3a"));
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		// The sweep starts at -90 degrees, the top, and runs clockwise. Progress 25 gives 360 * 25
		// / 100 = 90 degrees, a quarter ring.
		canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);

		drawPercent(canvas, cx, cy, size);
	}

	/** Draws "progress%" centred at (cx, cy), a fifth of size high, in the paint's colour. */
	protected void drawPercent(Canvas canvas, float cx, float cy, float size) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 5);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Shifting the baseline down by half of ascent plus descent centres the glyphs vertically
		// on cy.
		canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
