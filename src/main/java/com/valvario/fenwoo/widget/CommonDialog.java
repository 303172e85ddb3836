/*
 * Builder collects the title, the message, two optional buttons and the close-button flag. create
 * then inflates dialog_common into a dialog with the common_dialog style and wires each view. A
 * null title or a null button label sets that view GONE, while the message is always set. The
 * caller shows the dialog that is returned.
 */
package com.valvario.fenwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.valvario.fenwoo.R;

/**
 * The app's dialog: a title, a message (tv_message), up to two buttons that run their listener
 * and dismiss, and a close button.
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;
		/**
		 * The close button is shown unless setCloseButton(false) is called.
		 */
		private boolean mCloseButton = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setCloseButton(boolean closeButton) {
			mCloseButton = closeButton;
			return this;
		}

		public CommonDialog create() {
			final CommonDialog dialog = new CommonDialog(mContext, R.style.common_dialog);
			// The content view must be set before findViewById, or the lookups find nothing.
			dialog.setContentView(R.layout.dialog_common);

			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
			if (mTitle != null) {
				tv_title.setText(mTitle);
			} else {
				tv_title.setVisibility(View.GONE);
			}
			((TextView) dialog.findViewById(R.id.tv_message)).setText(mMessage);

			// Close only dismisses the dialog and calls neither listener.
			View btn_close = dialog.findViewById(R.id.btn_dialog_close);
			btn_close.setVisibility(mCloseButton ? View.VISIBLE : View.GONE);
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			bindButton(dialog, (TextView) dialog.findViewById(R.id.btn_dialog_positive),
					mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) dialog.findViewById(R.id.btn_dialog_negative),
					mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * which tells the listener which button was pressed: BUTTON_POSITIVE or BUTTON_NEGATIVE.
		 */
		private void bindButton(final CommonDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs first, so it still sees the dialog showing, and the dialog
					// is dismissed afterwards.
					listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
		}
	}
}
