package com.valvario.fenwoo.handler;

import android.text.TextUtils;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.ParentFragment;
import com.valvario.fenwoo.event.BasicUIEvent;
import com.valvario.fenwoo.event.CommandTaskEvent;

/**
 * Runs event.execute(mes, obj) in the background; a non-empty tips shows the owner's loading dialog
 * around the work.
 */
public class UICore {

	public static void eventTask(BasicUIEvent event, ParentActivity activity, int mes, String tips, Object obj) {
		new CommandTaskEvent(event, activity, TextUtils.isEmpty(tips) ? null : tips).execute(mes, obj);
	}

	public static void eventTask(BasicUIEvent event, ParentFragment fragment, int mes, String tips, Object obj) {
		new CommandTaskEvent(event, fragment, TextUtils.isEmpty(tips) ? null : tips).execute(mes, obj);
	}
}
