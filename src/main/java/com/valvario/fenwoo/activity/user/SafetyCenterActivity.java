/*
 * Shows whether the gesture password is on and routes the user to manage it. The switch row opens
 * the guide screen when the gesture password is off, or GesturePwdActivity with mode 4 when it is
 * on. The change row is shown only while it is on and opens GesturePwdActivity with mode 2.
 */
package com.valvario.fenwoo.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.addition.GesturePwdActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 安全中心：手势密码开启、修改、关闭
 */
public class SafetyCenterActivity extends ParentActivity {

	private TextView tv_gesture_state;
	private View layout_gesture_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_center);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("安全中心");
		tv_gesture_state = (TextView) findViewById(R.id.tv_gesture_state);
		layout_gesture_change = findViewById(R.id.layout_gesture_change);
		layout_gesture_change.setOnClickListener(this);
		findViewById(R.id.layout_gesture_switch).setOnClickListener(this);
	}

	/**
	 * State is re-read on every resume, because the screens opened from here can turn the gesture
	 * password on or off while this one is paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean isGesture = Provider.getInstance().isGesture();
		tv_gesture_state.setText(isGesture ? "已开启" : "未开启");
		// The change row is hidden entirely while the gesture password is off, so its click case
		// can only fire when it is on.
		layout_gesture_change.setVisibility(isGesture ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_gesture_switch:
			if (Provider.getInstance().isGesture()) {
				Intent intent = new Intent(mContext, GesturePwdActivity.class);
				// Reached only while the gesture password is on, so mode 4 is the path taken from
				// the switch row in that state.
				intent.putExtra("mode", 4);
				startActivity(intent);
			} else {
				startActivity(new Intent(mContext, GuideGesturePwdActivity.class));
			}
			break;
		case R.id.layout_gesture_change:
			Intent intent = new Intent(mContext, GesturePwdActivity.class);
			// Mode 2 is what the change row uses. That row is visible only while the gesture
			// password is on.
			intent.putExtra("mode", 2);
			startActivity(intent);
			break;
		}
	}
}
