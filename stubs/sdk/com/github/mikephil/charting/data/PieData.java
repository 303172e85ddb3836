// Stand-in for MPAndroidChart's PieData: the x labels and the one data set of a PieChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private final List<String> mXVals;
	private final PieDataSet mDataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public void setDrawValues(boolean enabled) {
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}
}
