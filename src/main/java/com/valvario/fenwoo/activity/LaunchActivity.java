/*
 * Launch screen that routes the user and then finishes itself. A logged-in user with the gesture
 * lock on goes to GesturePwdActivity in mode 1. Any other logged-in user goes to MainActivity with
 * LAUNCH_APP_MODE 1. A logged-out user goes to MainActivity with no extra.
 */
package com.valvario.fenwoo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.activity.addition.GesturePwdActivity;
import com.valvario.fenwoo.constant.Provider;

/**
 * 启动页：已登录且开启手势密码时先解锁，否则进入首页
 */
public class LaunchActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if (Provider.getInstance().isLogin() && Provider.getInstance().isGesture()) {
			intent = new Intent(mContext, GesturePwdActivity.class);
			intent.putExtra("mode", 1);
		} else {
			intent = new Intent(mContext, MainActivity.class);
			if (Provider.getInstance().isLogin()) {
				intent.putExtra("LAUNCH_APP_MODE", 1);
			}
		}
		startActivity(intent);
		finish();
	}
}
