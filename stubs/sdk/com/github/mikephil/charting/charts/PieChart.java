// Stand-in for MPAndroidChart's PieChart (not served by any registry): draws its PieData as plain ring or pie slices
// with Canvas.drawArc clockwise from the top, shifts the highlighted slice outward, and on a tap calls
// OnChartValueSelectedListener (a slice) or onNothingSelected and the app's OnCharTouchDisListener (a miss or the
// highlighted slice again). Text, legend, rotation and percent settings are accepted and draw nothing.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnCharTouchDisListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Legend;

import java.util.List;

public class PieChart extends View {
	private PieData mData;
	private final Legend mLegend = new Legend();
	private OnChartValueSelectedListener mSelectionListener;
	private OnCharTouchDisListener mTouchDisListener;
	private boolean mTouchEnabled = true;
	private boolean mDrawHole = true;
	private float mHoleRadius = 50f;
	private int mHighlightX = -1;
	private float mPhase = 1f;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
	}

	public void setHoleColorTransparent(boolean enabled) {
	}

	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setDescription(String desc) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setDrawCenterText(boolean enabled) {
	}

	public void setDrawSliceText(boolean enabled) {
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	public void setOnTouchDisListener(OnCharTouchDisListener l) {
		mTouchDisListener = l;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setData(PieData data) {
		mData = data;
		invalidate();
	}

	public PieData getData() {
		return mData;
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** Highlights the given values (only the first one counts here); null clears the highlight. */
	public void highlightValues(Highlight[] highs) {
		mHighlightX = highs == null || highs.length == 0 ? -1 : highs[0].getXIndex();
		invalidate();
	}

	/**
	 * The data set index is ignored and the x index is not range-checked, unlike MPAndroidChart,
	 * which clears the highlight for an index outside the data.
	 */
	public void highlightValue(int xIndex, int dataSetIndex) {
		highlightValues(new Highlight[] { new Highlight(xIndex) });
	}

	/** The highlighted values, or null when none is. */
	public Highlight[] getHighlighted() {
		return mHighlightX < 0 ? null : new Highlight[] { new Highlight(mHighlightX) };
	}

	/** Grows the slices from nothing to their size over the longer of the two durations. */
	public void animateXY(int durationX, int durationY) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationX, durationY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float total(List<Entry> entries) {
		float total = 0;
		for (Entry e : entries) {
			total += e.getVal();
		}
		return total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null || mData.getDataSet() == null) {
			return;
		}
		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = total(entries);
		if (total <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float shift = Math.min(cx, cy) * 0.08f;
		float radius = Math.min(cx, cy) - shift;
		float inner = mDrawHole ? radius * mHoleRadius / 100f : 0f;
		mPaint.setStyle(mDrawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaint.setStrokeWidth(radius - inner);
		float r = mDrawHole ? (radius + inner) / 2f : radius;
		float angle = -90f;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = e.getVal() / total * 360f * mPhase;
			float dx = 0, dy = 0;
			if (e.getXIndex() == mHighlightX) {
				double mid = Math.toRadians(angle + sweep / 2f);
				dx = (float) Math.cos(mid) * shift;
				dy = (float) Math.sin(mid) * shift;
			}
			mRect.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
			mPaint.setColor(set.getColor(i));
			canvas.drawArc(mRect, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()),
					!mDrawHole, mPaint);
			angle += sweep;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || mData == null || mData.getDataSet() == null) {
			return false;
		}
		// Only the lift of a finger acts here; presses and drags are consumed without effect, so
		// the chart never turns under a drag, unlike MPAndroidChart's PieChart, which rotates
		// while rotation is enabled.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		List<Entry> entries = mData.getDataSet().getYVals();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float x = event.getX() - cx, y = event.getY() - cy;
		float radius = Math.min(cx, cy);
		double dist = Math.sqrt(x * x + y * y);
		Entry hit = null;
		float inner = mDrawHole ? radius * 0.92f * mHoleRadius / 100f : 0f;
		if (dist >= inner && dist <= radius) {
			float a = (float) ((Math.toDegrees(Math.atan2(y, x)) + 90 + 360) % 360);
			float total = total(entries), start = 0;
			for (Entry e : entries) {
				float sweep = e.getVal() / total * 360f;
				if (a >= start && a < start + sweep) {
					hit = e;
					break;
				}
				start += sweep;
			}
		}
		if (hit != null && hit.getXIndex() != mHighlightX) {
			Highlight h = new Highlight(hit.getXIndex());
			highlightValues(new Highlight[] { h });
			if (mSelectionListener != null) {
				mSelectionListener.onValueSelected(hit, 0, h);
			}
		} else {
			highlightValues(null);
			if (mSelectionListener != null) {
				mSelectionListener.onNothingSelected();
			}
			if (mTouchDisListener != null) {
				mTouchDisListener.disChar();
			}
		}
		return true;
	}
}
