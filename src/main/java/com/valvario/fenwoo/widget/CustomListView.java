package com.valvario.fenwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the picker dialogs. */
public class CustomListView extends ListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
