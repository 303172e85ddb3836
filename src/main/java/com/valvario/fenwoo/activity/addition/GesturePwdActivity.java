/*
 * Checks a drawn unlock pattern against the stored one and, depending on the mode extra, opens the
 * main screen, moves on to creating a new pattern, or turns the gesture password off.
 * onPatternDetected drives everything: a match acts on the mode, a mismatch of at least four cells
 * counts as a failure, and shorter patterns only raise a toast. Failures feed a shared counter. At
 * five, the login screen opens and, after 2 seconds, attemptLockout disables drawing for a
 * 32-second countdown that resets the counter. The login link and the fifth failure both start
 * LoginActivity with request FORGET_PWD, and a RESULT_OK back from it closes this screen.
 */
package com.valvario.fenwoo.activity.addition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.activity.user.CreateGesturePwdActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.util.BitmapUtil;
import com.valvario.fenwoo.util.CryptoUtils;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.widget.CircleImageView;
import com.valvario.widget.lockpattern.LockPatternUtils;
import com.valvario.widget.lockpattern.LockPatternView;

import java.util.List;

import javax.crypto.Cipher;

public class GesturePwdActivity extends ParentActivity implements
		LockPatternView.OnPatternListener {
	private TextView tv_login, tv_comment;
	/**
	 * Values 1, 2 and 4 are matched against the mode extra, while 3 is only the request code for
	 * LoginActivity. A mode of 0, the default when the extra is missing, matches no branch, so a
	 * correct pattern then only shows the Correct state.
	 */
	private static final int LOGIN_MODEL = 1;
	private static final int VALIDATE_MODEL = 2;
	private static final int FORGET_PWD = 3;
	private static final int CLOSE_VALIDATE = 4;

	/** 密码 */
	private LockPatternView mLockPatternView;
	/**
	 * Counts failed patterns of four or more cells since the last lockout. It is reset to zero
	 * only when the lockout countdown finishes.
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	private CountDownTimer mCountdownTimer = null;
	private final Handler mHandler = new Handler();
	private int mode;

	/** 加密、工具类 */
	private CryptoUtils cryptoUtils = new CryptoUtils();
	private LockPatternUtils lockPatternUtils;

	/** 晃动动画 */
	private Animation mShakeAnim;

	private CircleImageView iv_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_gesture_pwd);
		cryptoUtils.init(Cipher.ENCRYPT_MODE);

		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		lockPatternUtils = new LockPatternUtils(mContext);

		// The mode is read again in onResume, so an intent delivered through onNewIntent replaces
		// it.
		mode = getIntent().getIntExtra("mode", 0);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending lockout and a running lockout countdown are cancelled so they stop updating
		// views after destroy.
		mHandler.removeCallbacks(attemptLockout);
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
	}

	private void initView() {
		// 提示性文本
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		if (mode == LOGIN_MODEL) {

		} else if (mode == VALIDATE_MODEL) {
			tv_comment
					.setText("\u8F93\u5165\u539F\u624B\u52BF\u5BC6\u7801");
		} else if (mode == CLOSE_VALIDATE) {
			tv_comment.setText("\u8F93\u5165\u539F\u624B\u52BF\u5BC6\u7801");
		}

		// 密码
		mLockPatternView = (LockPatternView) findViewById(R.id.lpv_password);
		mLockPatternView.setTactileFeedbackEnabled(true);// 震动反馈
		mLockPatternView.setOnPatternListener(this);
		// The stored IS_SHOW_TRACK flag, false by default, is passed as the stealth setting for
		// the drawn path.
		mLockPatternView.setInStealthMode(SharedPreferencesUtil.getInstance(
				mContext).getSharedBoolean("IS_SHOW_TRACK",
				false));

		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		UserInfoDao db = UserInfoDao.getInstance(mContext);
		// The head image bytes come from the local user table for the current user. When none are
		// stored, the default icon is shown.
		byte[] headByte = db.getUserHead(Provider.getInstance().getUser()
						.getUserId()).getHead();
		if(headByte == null){
			iv_head.setImageResource(R.drawable.iv_icon);
		}else{
			iv_head.setImageBitmap(BitmapUtil.getInstance().bytes2Bitmap(headByte));
		}
	}

	@Override
	public void onPatternStart() {
		// 密码开始绘制
		LogUtils.yejh("onPatternStart()");
		// Starting a new drawing cancels a pending clear, so the new pattern is not wiped
		// mid-stroke.
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
	}

	@Override
	public void onPatternCleared() {
		// 密码绘制清除
		LogUtils.yejh("onPatternCleared()");
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		LogUtils.yejh("onPatternCellAdded()  " + pattern.size());
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (pattern == null) {
			return;
		}
		if (lockPatternUtils.checkPattern(pattern)) {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			if (mode == LOGIN_MODEL) {
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("LAUNCH_APP_MODE", 1);
				startActivity(intent);
				finish();
			} else if (mode == VALIDATE_MODEL) {
				Intent intent = new Intent(mContext,
						CreateGesturePwdActivity.class);
				intent.putExtra("mode", 1);
				startActivity(intent);
				finish();
			} else if (mode == CLOSE_VALIDATE) {
				// Removes the gesture switch key from the preferences file named after the stored
				// USERID and empties the in-memory flag.
				SharedPreferencesUtil.getInstance(mContext,
						String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID")))
						.removeSharedKey("GESTURE_PASSWORD_SWITCH");
				Provider.gestureFlag = "";
				finish();
			}
		} else {
			mLockPatternView
					.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// 如果绘制的点数 >= 4
			if (pattern.size() >= 4) {
				// Only patterns of four or more cells count. For example, the third such failure
				// gives retry 5 - 3 = 2 in the warning text, and the fifth gives 0, which also
				// opens the login screen.
				mFailedPatternAttemptsSinceLastTimeout++;
				int retry = 5
						- mFailedPatternAttemptsSinceLastTimeout;
				// A negative retry shows no message.
				if (retry >= 0) {
					if (retry == 0) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						// The current mode is forwarded unchanged to the login screen.
						if (mode == LOGIN_MODEL) {
							intent.putExtra("mode", LOGIN_MODEL);
						} else if (mode == VALIDATE_MODEL) {
							intent.putExtra("mode", VALIDATE_MODEL);
						} else if (mode == CLOSE_VALIDATE) {
							intent.putExtra("mode", CLOSE_VALIDATE);
						}
						startActivityForResult(intent, FORGET_PWD);
					}

					tv_comment.setText("\u5BC6\u7801\u9519\u8BEF\uFF0C\u8FD8\u53EF\u4EE5\u518D\u8F93\u5165"
							+ retry + "\u6B21");
					tv_comment.setTextColor(getResources().getColor(R.color.wrong_gesture_pwd));
					tv_comment.startAnimation(mShakeAnim);
				}
			} else {
				ToastUtil.showTextToast(mContext, "\u8F93\u5165\u957F\u5EA6\u4E0D\u591F\uFF0C\u8BF7\u91CD\u8BD5");
			}
			// 如果错误次数达到5次
			if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
				// Removing first keeps only one lockout pending. The 2-second delay leaves the
				// wrong pattern visible before it is cleared and drawing is disabled.
				mHandler.removeCallbacks(attemptLockout);
				mHandler.postDelayed(attemptLockout, 2000L);
			} else {
				// Below five failures, and for short patterns, the wrong pattern is cleared after
				// 2 seconds and drawing stays enabled.
				mLockPatternView.postDelayed(mClearPatternRunnable,
						2000L);
			}
		}
	}

	/**
	 * 错误5次:<p/>
	 * 1 密码绘制不可用<p/>
	 * 2 密码合法检测开始倒计时
	 */
	private Runnable attemptLockout = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);
			// Drawing stays disabled for 32 s, with one tick per second updating the prompt.
			mCountdownTimer = new CountDownTimer(
					32000L,
					1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Subtracting 1 shifts the display: with 31500 ms left it shows 30. Once the
					// value reaches 0, the prompt text and dark colour return, and onFinish then
					// re-enables drawing.
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						tv_comment
								.setText(secondsRemaining + " \u79D2\u540E\u91CD\u8BD5");
					} else {
						tv_comment.setTextColor(Color.parseColor("#232323"));
						tv_comment
								.setText("\u7ED8\u5236\u89E3\u9501\u56FE\u6848");
					}
				}
				@Override
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					// Resetting here gives a fresh set of five attempts after the lockout.
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	/** 错误后清除密码绘制 */
	private Runnable mClearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK passed back through LoginActivity closes this screen as well.
		if (requestCode == FORGET_PWD && resultCode == RESULT_OK) {
			finish();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login:
				Intent intent = new Intent(mContext, LoginActivity.class);
				if (mode == LOGIN_MODEL) {
					intent.putExtra("mode", LOGIN_MODEL);
				} else if (mode == VALIDATE_MODEL) {
					// In validate mode this link passes mode 5, while the failure path passes
					// VALIDATE_MODEL (2).
					intent.putExtra("mode", 5);
				} else if (mode == CLOSE_VALIDATE) {
					intent.putExtra("mode", CLOSE_VALIDATE);
				}
				startActivityForResult(intent, FORGET_PWD);
				break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("手势密码登录");
		super.onResume();
		mode = getIntent().getIntExtra("mode", 0);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("手势密码登录");
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets the following onResume read its mode.
		setIntent(intent);
	}

}
