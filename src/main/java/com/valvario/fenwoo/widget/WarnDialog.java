package com.valvario.fenwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valvario.fenwoo.R;

/** A notice dialog: a message (tv_message) and one button that runs its listener and dismisses. */
public class WarnDialog extends Dialog {

	public interface OnClickListener {
		void onClick(View v);
	}

	private OnClickListener mListener;

	public WarnDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_warn);
		findViewById(R.id.btn_warn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}
}
