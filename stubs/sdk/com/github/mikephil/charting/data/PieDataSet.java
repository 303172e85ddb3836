// Stand-in for MPAndroidChart's PieDataSet: the slices' entries and colours (value labels are never drawn).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	final List<Entry> mEntries;
	List<Integer> mColors = new ArrayList<Integer>();
	float mSliceSpace;

	public PieDataSet(List<Entry> yVals, String label) {
		mEntries = yVals;
	}

	/**
	 * Not clamped here, unlike MPAndroidChart, which limits slice space to 0–45 degrees.
	 */
	public void setSliceSpace(float degrees) {
		mSliceSpace = degrees;
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public void setDrawValues(boolean enabled) {
	}

	public List<Entry> getYVals() {
		return mEntries;
	}

	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}
}
