// Stand-in for the app's addition to MPAndroidChart: told when a tap on the chart misses the ring or ends the selection.
package com.github.mikephil.charting.interfaces;

public interface OnCharTouchDisListener {
	void disChar();
}
