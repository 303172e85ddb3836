// Stand-in for MPAndroidChart's PieData: the one data set (x labels are never drawn) of a PieChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private final PieDataSet mDataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mDataSet = dataSet;
	}

	public void setDrawValues(boolean enabled) {
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}
}
