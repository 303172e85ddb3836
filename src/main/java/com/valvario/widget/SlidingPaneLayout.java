package com.valvario.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's side menu pane: support-v4's SlidingPaneLayout (openPane, closePane, isOpen,
 * setSliderFadeColor and PanelSlideListener come from it).
 */
public class SlidingPaneLayout extends android.support.v4.widget.SlidingPaneLayout {

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
