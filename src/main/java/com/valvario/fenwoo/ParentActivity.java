/*
 * Base for the app's activities. Each one adds itself to AppContext's activity list in onCreate
 * and removes itself in onDestroy, and it reports resume and pause to MobclickAgent. Subclasses
 * call loading to show one progress dialog, which is created once and then reused with a new
 * message each time, and call destroyDialog to hide it. onClick and execute are empty defaults for
 * subclasses to override.
 */
package com.valvario.fenwoo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.event.BasicUIEvent;

/**
 * Base of the app's activities: registers with AppContext while alive, shows a progress dialog for
 * background work and reports to analytics.
 */
public class ParentActivity extends FragmentActivity implements View.OnClickListener, BasicUIEvent {

	protected Context mContext;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppContext.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is removed and destroyed, so a showing
		// dialog is not left on a window that is going away.
		destroyDialog();
		AppContext.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void loading(String tips) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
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
