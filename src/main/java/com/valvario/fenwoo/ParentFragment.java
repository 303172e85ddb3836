/*
 * Base for the app's fragments. onAttach stores the host activity as both mActivity and mContext.
 * loading then builds one progress dialog on that activity and reuses it, changing only its
 * message.
 */
package com.valvario.fenwoo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valvario.fenwoo.event.BasicUIEvent;

/**
 * Base of the app's fragments: keeps its activity and shows a progress dialog for background work.
 */
public class ParentFragment extends Fragment implements View.OnClickListener, BasicUIEvent {

	protected Context mContext;

	protected Activity mActivity;

	private ProgressDialog mProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mContext = activity;
	}

	@Override
	public void onDestroy() {
		destroyDialog();
		super.onDestroy();
	}

	public void loading(String tips) {
		if (mProgressDialog == null) {
			// Built on mActivity, so loading must not be called before onAttach has run, because
			// mActivity is null until then.
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(tips);
		mProgressDialog.show();
	}

	public void destroyDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void execute(int mes, Object obj) {
	}
}
