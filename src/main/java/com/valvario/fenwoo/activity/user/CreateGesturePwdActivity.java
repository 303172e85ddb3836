/*
 * Sets a gesture password. A first pattern of at least four cells is remembered, and a second
 * identical pattern is saved through LockPatternUtils and turns the gesture switch on in the
 * preferences keyed by the current user id. A mismatch discards the first pattern, so the user
 * starts over from the first drawing. Mode extra 1 only changes the title to the edit wording.
 */
package com.valvario.fenwoo.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.widget.lockpattern.LockPatternUtils;
import com.valvario.widget.lockpattern.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：绘制两次一致后保存
 */
public class CreateGesturePwdActivity extends ParentActivity implements LockPatternView.OnPatternListener {

	private TextView tv_comment;
	private LockPatternView mLockPatternView;
	private LockPatternUtils utils;
	/** 第一次绘制的图案 */
	private List<LockPatternView.Cell> mChosenPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_gesture_pwd);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText(
				getIntent().getIntExtra("mode", 0) == 1 ? "修改手势密码" : "设置手势密码");
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		mLockPatternView = (LockPatternView) findViewById(R.id.lpv_password);
		mLockPatternView.setOnPatternListener(this);
		utils = new LockPatternUtils(mContext);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (pattern.size() < 4) {
			tv_comment.setText("至少连接4个点，请重新绘制");
		} else if (mChosenPattern == null) {
			// A copy is kept so that later changes to the list passed in do not alter the
			// remembered pattern.
			mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
			tv_comment.setText("请再次绘制解锁图案");
		} else if (mChosenPattern.equals(pattern)) {
			utils.saveLockPattern(pattern);
			// The user id read from the default preferences names the per-user preferences, where
			// the switch is stored as the string "1".
			SharedPreferencesUtil.getInstance(mContext,
					String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID")))
					.setSharedString("GESTURE_PASSWORD_SWITCH", "1");
			ToastUtil.showTextToast(mContext, "手势密码设置成功");
			finish();
			return;
		} else {
			mChosenPattern = null;
			tv_comment.setText("与上次绘制不一致，请重新绘制");
		}
		// Every outcome except success clears the drawing for the next attempt.
		mLockPatternView.clearPattern();
	}
}
