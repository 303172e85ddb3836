/*
 * Tracks touches over a 3x3 grid. Each dot the finger reaches is appended once to mPattern, marked
 * in mPatternDrawn, and reported to the listener as a copy of the list. A down event clears any
 * earlier pattern. Up reports onPatternDetected for a non-empty pattern, and cancel clears it.
 * onDraw reads the pattern, the last touch point and the display mode, then draws blue lines and
 * dots, or red ones for Wrong. Stealth mode hides them unless the mode is Wrong.
 */
package com.valvario.widget.lockpattern;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of dots; a finger drawn over them makes a pattern, reported through
 * OnPatternListener. Stealth mode hides the drawn path.
 */
public class LockPatternView extends View {

	/** One dot of the grid. */
	public static class Cell {
		final int row;
		final int column;

		/**
		 * All nine cells are created once, so of() returns shared instances that can be compared
		 * by identity.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * Row and column must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** How the drawn pattern is shown. */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	/**
	 * Cells in the order they were added. Each cell can be added once, so the list holds at most
	 * nine.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Marks cells already in mPattern so hitCell skips them; indexed [row][column].
	 */
	private final boolean[][] mPatternDrawn = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInStealthMode = false;
	private boolean mEnableHapticFeedback = true;
	/**
	 * True from the first dot hit until the finger lifts. While it is true, onDraw draws a line
	 * from the last cell to the finger.
	 */
	private boolean mPatternInProgress = false;
	/**
	 * Last touch point, the free end of the in-progress line; -1 before any touch.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Round caps smooth the ends of the path segments where they meet the dots.
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawn[i][j] = false;
			}
		}
		// Resetting the mode means a pattern shown as Wrong turns back to blue on the next touch.
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square: the smaller of the two sides.
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int side = Math.min(w, h);
		setMeasuredDimension(side, side);
	}

	private float cellSize() {
		// Uses the width only, relying on onMeasure to make the view square.
		return getWidth() / 3f;
	}

	private float centerOf(int index) {
		// Centre of a row or column index: width 300 gives cells of 100, and index 2 gives 250.
		return cellSize() * index + cellSize() / 2;
	}

	/** The cell whose dot (a circle of a third of the cell size) the point is on, or null. */
	private Cell hitCell(float x, float y) {
		float size = cellSize();
		// The cast truncates toward zero, so an x just left of the view also maps to column 0. The
		// distance test below rejects such points, since they lie over half a cell from that
		// centre.
		int column = (int) (x / size);
		int row = (int) (y / size);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		float dx = x - centerOf(column);
		float dy = y - centerOf(row);
		// The hit radius is size / 3. With 100 px cells, a point must lie within about 33 px of
		// the centre, twice the drawn dot radius of size / 6.
		if (dx * dx + dy * dy > size * size / 9) {
			return null;
		}
		// A dot already in the pattern counts as no hit, so no cell is ever added twice.
		return mPatternDrawn[row][column] ? null : Cell.of(row, column);
	}

	private void addCell(Cell cell) {
		mPatternDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mEnableHapticFeedback) {
			// FLAG_IGNORE_GLOBAL_SETTING vibrates even when touch feedback is off system-wide.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (mOnPatternListener != null) {
			// The listener gets a copy, so later changes to mPattern do not alter a list it kept.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts over from an empty pattern in Correct mode.
			clearPattern();
			Cell hit = hitCell(x, y);
			if (hit != null) {
				mPatternInProgress = true;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
				addCell(hit);
			} else if (mOnPatternListener != null) {
				// A down away from every dot reports cleared. A later move can still start the
				// pattern at the first dot it reaches.
				mOnPatternListener.onPatternCleared();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Cell next = hitCell(x, y);
			if (next != null) {
				// A gesture that began off the dots starts here, at the first dot reached.
				if (!mPatternInProgress) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
				// Only the dot under this event's point is added. A dot crossed between two move
				// samples is not filled in.
				addCell(next);
			}
			break;
		case MotionEvent.ACTION_UP:
			mPatternInProgress = false;
			// An up with an empty pattern reports nothing, and the pattern stays drawn until the
			// next down or clearPattern.
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			break;
		}
		// Stored for every action so onDraw can end the free line at the finger.
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
		// Returning true for every enabled action keeps the rest of the gesture coming to this
		// view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mPatternDisplayMode == DisplayMode.Wrong ? Color.parseColor("#e84e40")
				: Color.parseColor("#3d9ae8");
		float radius = cellSize() / 6;
		// In stealth mode only a Wrong result shows the path and lit dots.
		boolean showPath = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;

		if (showPath && !mPattern.isEmpty()) {
			mPaint.setStyle(Paint.Style.STROKE);
			// Lines are a third of the dot radius wide, and dot outlines a sixth.
			mPaint.setStrokeWidth(radius / 3);
			mPaint.setColor(color);
			for (int i = 1; i < mPattern.size(); i++) {
				Cell a = mPattern.get(i - 1);
				Cell b = mPattern.get(i);
				canvas.drawLine(centerOf(a.column), centerOf(a.row), centerOf(b.column),
						centerOf(b.row), mPaint);
			}
			// The free segment follows the finger only while a gesture is in progress.
			if (mPatternInProgress) {
				Cell last = mPattern.get(mPattern.size() - 1);
				canvas.drawLine(centerOf(last.column), centerOf(last.row), mInProgressX,
						mInProgressY, mPaint);
			}
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// When the path is hidden, every dot draws as an unlit grey outline.
				boolean lit = showPath && mPatternDrawn[i][j];
				mPaint.setStyle(lit ? Paint.Style.FILL : Paint.Style.STROKE);
				mPaint.setStrokeWidth(radius / 6);
				mPaint.setColor(lit ? color : Color.parseColor("#b0b0b0"));
				// j is the column and gives x; i is the row and gives y.
				canvas.drawCircle(centerOf(j), centerOf(i), radius, mPaint);
			}
		}
	}
}
