/*
 * Second login step: the phone number arrives as an extra and the user types a password.
 * UICore.eventTask runs execute with that password, which calls Business.userLogin and posts
 * LOGIN_SUCCESS or LOGIN_FAILED to mHandler. On success, dispatchMsg copies the Meminfo into a
 * UserDBInfo and saves it locally and in Provider.user. It then writes login keys to preferences
 * and acts on mode before finishing with RESULT_OK.
 */
package com.valvario.fenwoo.activity.addition;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.MainActivity;
import com.valvario.fenwoo.activity.user.CreateGesturePwdActivity;
import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ShareKey;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.handler.UICore;
import com.valvario.fenwoo.net.Business;
import com.valvario.fenwoo.net.response.LoginResponse;
import com.valvario.fenwoo.net.response.entity.Meminfo;
import com.valvario.fenwoo.util.BitmapUtil;
import com.valvario.fenwoo.util.CryptoUtils;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.widget.ClearEditText;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;
import com.valvario.fenwoo.widget.WarnDialog;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;

/**
 * 登录：输入密码
 */
public class LoginFillPwdActivity extends ParentActivity {

	private TextView tv_phone;
	private ClearEditText et_pwd;
	private Button btn_login;

	/**
	 * LOGIN_THREAD is the task code passed to eventTask. LOGIN_FAILED and LOGIN_SUCCESS are the
	 * what values that execute sends to mHandler.
	 */
	private static final int LOGIN_THREAD = 1; // 登录
	private static final int LOGIN_FAILED = 2; // 失败
	private static final int LOGIN_SUCCESS = 3; // 成功

	private String phone;
	private int mode;
	private int tab_pos;
	/**
	 * Set to encrypt mode in onCreate. On success it turns the typed password into the encrypted
	 * Base64 form stored in UserDBInfo.
	 */
	private CryptoUtils cryptoUtils = new CryptoUtils();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dispatchMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_fill_pwd);
		phone = getIntent().getStringExtra("phone");
		// mode picks the action after success. 1, the default, opens MainActivity. 4 turns the
		// gesture password off, and 5 starts setting a new one. Any other value only finishes the
		// screen.
		mode = getIntent().getIntExtra("mode", 1);
		// A value of 0 means no tab was requested, and nothing is stored. Any other value is saved
		// under tab_pos on success.
		tab_pos = getIntent().getIntExtra("tab_pos", 0);

		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("登录");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(phone);
		et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		cryptoUtils.init(Cipher.ENCRYPT_MODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String pwd = et_pwd.getText().toString();
			// An empty password stops here with a warning dialog, and no request is made.
			if (TextUtils.isEmpty(pwd)) {
				WarnDialog dialog = new WarnDialog(this, R.style.common_dialog);
				dialog.show();
				((TextView) dialog.findViewById(R.id.tv_message)).setText("请输入密码");
				return;
			}
			UICore.eventTask(this, this, LOGIN_THREAD, "登录中…", pwd);
			break;
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		LoginResponse login = null;
		try {
			login = Business.userLogin(phone, (String) obj);
		} catch (Exception e) {
		}
		// A null response, meaning the call threw, and any result other than 1 both go to
		// LOGIN_FAILED. msg.obj is what tells the two apart there.
		if (login != null && login.getResult() == 1) {
			mHandler.sendMessage(Message.obtain(mHandler, LOGIN_SUCCESS, login));
		} else {
			mHandler.sendMessage(Message.obtain(mHandler, LOGIN_FAILED, login));
		}
	}

	private void dispatchMsg(Message msg) {
		switch (msg.what) {
		case LOGIN_FAILED:
			if (msg.obj == null) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
			} else {
				ToastUtil.showTextToast(mContext, ((LoginResponse) msg.obj).getMsg());
			}
			break;
		case LOGIN_SUCCESS:
			Meminfo mem = ((LoginResponse) msg.obj).getMeminfo();
			// A success reply without member data is treated like a network error, and nothing is
			// saved.
			if (null == mem) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				return;
			}
			int userID = mem.getId();
			SharedPreferencesUtil.getInstance(mContext).setSharedInt("userID", userID);
			UserDBInfo info = new UserDBInfo();
			info.setUserId(mem.getId());
			info.setUsername(mem.getRegName());
			info.setPhoto(mem.getPhoto());
			info.setMobile(mem.getMobilePhone());
			info.setRealName(mem.getRealName());
			info.setIdNumber(mem.getIDNumber());
			info.setIsValidateMobile(mem.getIsValidateMobile());
			info.setUnReadMsg(mem.getUnReadMsg());
			info.setBankCardNum(mem.getBankCardNum());
			info.setLeaveAmount(mem.getLeaveAmount());
			info.setGuardBao(mem.getGuardBaoMoney());
			info.setNetworth(mem.getNetWorth());
			info.setFrozenMoney(mem.getFrozenMoney());
			info.setInterestTotal(mem.getInterestTotal());
			info.setInvestPrincipal(mem.getInvestPrincipal());
			info.setWithdrawAmount(mem.getWithdrawAmount());
			info.setBidLoans(mem.getBidLoans());
			info.setTotalInterest(mem.getTotalInterest());
			info.setTotalInvestAmount(mem.getTotalInvestAmount());
			info.setSafeGrade(mem.getSafeGrade());
			info.setSignedBankCardNum(mem.getSignedBankCardNum());
			info.setIsAutoBid(mem.getIsAutoBid());
			// If encryption throws, the error is logged and the user is still saved without a
			// password.
			try {
				info.setUserPwd(cryptoUtils.encryptBase64String(et_pwd.getText().toString()));
			} catch (Exception e) {
				LogUtils.e("unknow error: ", e);
			}
			saveOrUpdateUser(userID, info);
			Provider.user = info;
			SharedPreferencesUtil.getInstance(mContext).setSharedInt("USERID", userID);
			SharedPreferencesUtil.getInstance(mContext).setSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
			SharedPreferencesUtil.getInstance(mContext).setSharedString("USERNAME", phone);
			if (tab_pos != 0) {
				SharedPreferencesUtil.getInstance(mContext).setSharedInt("tab_pos", tab_pos);
			}
			if (mode == 1) { // 登录应用
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("LAUNCH_APP_MODE", 1);
				// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front
				// and drops the screens above it, rather than stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else if (mode == 4) { // 验证密码后关闭手势密码
				// Removes the switch from the preferences opened with this user id, and empties
				// Provider.gestureFlag to match.
				SharedPreferencesUtil.getInstance(mContext, String.valueOf(userID)).removeSharedKey("GESTURE_PASSWORD_SWITCH");
				Provider.gestureFlag = "";
			} else if (mode == 5) { // 验证密码后重设手势密码
				Intent intent = new Intent(mContext, CreateGesturePwdActivity.class);
				intent.putExtra("mode", 1);
				startActivity(intent);
			}
			// Set for every mode, so a caller that started this screen for a result learns that
			// the password was confirmed.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * Inserts the user or updates the existing row. Then, only if no head picture is stored yet,
	 * it loads the photo on a one-off HandlerThread and saves the bytes.
	 */
	private void saveOrUpdateUser(final int userID, final UserDBInfo info) {
		final UserInfoDao userDao = UserInfoDao.getInstance(mContext);
		if (userDao.isExistUser(userID)) {
			userDao.executeUpdateUser(info, userID);
		} else {
			userDao.executeAddUser(info);
		}
		if (!userDao.isExistHead(userID)) {
			HandlerThread thread = new HandlerThread("saveHead");
			thread.start();
			new Handler(thread.getLooper()).post(new Runnable() {
				@Override
				public void run() {
					ByteArrayOutputStream os = BitmapUtil.getInstance().BitmapToByteArrayOutputStream(info.getPhoto(), mContext);
					// An empty stream means no picture was obtained, so nothing is written.
					if (os.size() > 0) {
						userDao.executeAddUserHead(info, os.toByteArray());
					}
				}
			});
			// The runnable is already queued, and quitSafely still delivers queued messages, so it
			// runs before the looper stops.
			thread.quitSafely(); // ends once the head is saved
		}
	}
}
