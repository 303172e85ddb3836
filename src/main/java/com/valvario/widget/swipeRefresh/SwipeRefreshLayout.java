/*
 * Builds a vertical layout: a header label, the first inflated child stretched by weight, and a
 * hidden footer label. Touch handling compares each move with the down point.
 * onInterceptTouchEvent takes over the gesture once modeFor picks a pull. onTouchEvent then grows
 * the header by half the pull or, on release, starts a refresh or load and calls the matching
 * listener. setRefreshing(false, ...) or setLoading(false, ...) ends it, shows a result label and
 * hides it after 500 ms.
 */
package com.valvario.widget.swipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child (list, scroll view or web view). Pulling down while the child is at
 * its top calls OnRefreshListener.onRefresh; pulling up while it is at its end calls
 * OnLoadListener.onLoad. setRefreshing(false, success) and setLoading(false, success) end them.
 */
public class SwipeRefreshLayout extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int NONE = 0;
	private static final int PULL_DOWN = 1;
	/**
	 * Which pull the current gesture is: none, down for refresh, or up for load.
	 */
	private static final int PULL_UP = 2;

	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	private View mTarget;
	private TextView mHeader;
	private TextView mFooter;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Reset to NONE on each down and after each up or cancel, so it lasts one gesture.
	 */
	private int mMode = NONE;
	/**
	 * Y of the latest down, the origin of every pull distance.
	 */
	private float mDownY;
	private final int mTouchSlop;
	/**
	 * 60 dp in pixels: the header height during a refresh and the base of both release distances.
	 * At density 2 it is 120 px, so a refresh needs a 240 px drag down and a load a 60 px drag up.
	 */
	private final int mThreshold;

	/**
	 * Posted when a refresh ends, so the result label stays visible 500 ms before the header
	 * collapses.
	 */
	private final Runnable mHideHeader = new Runnable() {
		@Override
		public void run() {
			setHeaderHeight(0);
		}
	};

	private final Runnable mHideFooter = new Runnable() {
		@Override
		public void run() {
			mFooter.setVisibility(View.GONE);
		}
	};

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must give at least one child; the first becomes the target. It is read before
		// the labels are added.
		mTarget = getChildAt(0);
		LayoutParams lp = (LayoutParams) mTarget.getLayoutParams();
		lp.height = 0;
		// Height 0 with weight 1 makes the child fill whatever height the header and footer leave.
		lp.weight = 1;
		mHeader = newLabel();
		// The header starts at index 0 with height 0, hidden until a pull or refresh gives it
		// height.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mFooter = newLabel();
		mFooter.setVisibility(View.GONE);
		// The footer is two thirds of the threshold high (80 px at density 2) and stays gone until
		// loading starts.
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold * 2 / 3));
	}

	private TextView newLabel() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff888888);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	/** Starts or ends the refresh; an end shows whether it succeeded for a moment. */
	public void setRefreshing(boolean refreshing, boolean success) {
		mRefreshing = refreshing;
		// Dropping a pending hide stops an earlier end's timer from collapsing the header of a new
		// refresh.
		removeCallbacks(mHideHeader);
		if (refreshing) {
			mHeader.setText("正在刷新...");
			setHeaderHeight(mThreshold);
		} else if (mHeader.getLayoutParams().height > 0) {
			mHeader.setText(success ? "刷新成功" : "刷新失败");
			postDelayed(mHideHeader, 500);
		}
	}

	/** Starts or ends the loading of the next page; an end shows whether it succeeded for a moment. */
	public void setLoading(boolean loading, boolean success) {
		mLoading = loading;
		removeCallbacks(mHideFooter);
		if (loading) {
			mFooter.setText("正在加载...");
			mFooter.setVisibility(View.VISIBLE);
		} else if (mFooter.getVisibility() == View.VISIBLE) {
			mFooter.setText(success ? "加载完成" : "加载失败");
			postDelayed(mHideFooter, 500);
		}
	}

	/**
	 * Changes the height on the existing params and requests layout, so the target moves down by
	 * the same amount.
	 */
	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	/** Picks the gesture a move of dy starts, if the child is at the matching end. */
	private int modeFor(float dy) {
		// No new pull starts while the view is disabled or a refresh or load is running.
		if (!isEnabled() || mRefreshing || mLoading) {
			return NONE;
		}
		// canScrollVertically(-1) is false when the child is at its top. The move must pass the
		// touch slop, so taps and small jitters stay with the child.
		if (dy > mTouchSlop && mRefreshListener != null && !mTarget.canScrollVertically(-1)) {
			return PULL_DOWN;
		}
		if (dy < -mTouchSlop && mLoadListener != null && !mTarget.canScrollVertically(1)) {
			return PULL_UP;
		}
		return NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Checked on every move until a pull is picked. Returning true then moves the rest of
			// the gesture to onTouchEvent.
			mMode = modeFor(ev.getY() - mDownY);
			break;
		}
		return mMode != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mDownY came from onInterceptTouchEvent on the down, even when the child handled that
		// down.
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Still NONE here when no child took the down and this layout received it directly.
			if (mMode == NONE) {
				mMode = modeFor(dy);
			}
			if (mMode == PULL_DOWN) {
				// The header grows at half the finger's travel: 300 px down gives 150 px, which at
				// density 2 passes the 120 px threshold and shows the release label.
				int h = (int) Math.max(0, dy / 2);
				mHeader.setText(h >= mThreshold ? "松开刷新" : "下拉刷新");
				setHeaderHeight(h);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mMode == PULL_DOWN) {
				// A release past the threshold keeps the header open at mThreshold through
				// setRefreshing. A shorter pull collapses it.
				if (dy / 2 >= mThreshold) {
					setRefreshing(true, true);
					mRefreshListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (mMode == PULL_UP && -dy >= mThreshold / 2) {
				setLoading(true, true);
				mLoadListener.onLoad();
			}
			mMode = NONE;
			return true;
		}
		return true;
	}
}
