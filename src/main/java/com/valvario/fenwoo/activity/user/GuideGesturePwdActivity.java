/*
 * Shows the gesture-password introduction screen. Its start button opens CreateGesturePwdActivity
 * and finishes this screen, so going back from the creation screen skips the introduction.
 */
package com.valvario.fenwoo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 手势密码引导
 */
public class GuideGesturePwdActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_gesture_pwd);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("手势密码");
		// The activity itself is the click listener, and btn_start is the only view it registers
		// with.
		findViewById(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			startActivity(new Intent(mContext, CreateGesturePwdActivity.class));
			finish();
			break;
		}
	}
}
