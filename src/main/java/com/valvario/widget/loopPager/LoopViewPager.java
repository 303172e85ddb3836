package com.valvario.widget.loopPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose page after the last is the first: setCurrentItem(count) shows page 0.
 * getAdapter() stays the adapter it was given.
 */
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int wrap(int item) {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		return count == 0 ? item : (item % count + count) % count;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(wrap(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(wrap(item), smoothScroll);
	}
}
