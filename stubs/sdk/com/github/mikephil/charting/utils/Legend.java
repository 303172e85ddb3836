// Stand-in for MPAndroidChart's Legend: the stand-in PieChart draws no legend, so it only keeps the flag.
package com.github.mikephil.charting.utils;

public class Legend {
	private boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
