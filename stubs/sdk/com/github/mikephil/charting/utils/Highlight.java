// Stand-in for MPAndroidChart's Highlight: which entry (x index) is highlighted.
package com.github.mikephil.charting.utils;

public class Highlight {
	private final int mXIndex;

	public Highlight(int xIndex) {
		mXIndex = xIndex;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
