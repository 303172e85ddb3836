// Stand-in for MPAndroidChart's Legend: the stand-in PieChart draws no legend, so the flag is accepted and ignored.
package com.github.mikephil.charting.utils;

public class Legend {
	public void setEnabled(boolean enabled) {
	}
}
