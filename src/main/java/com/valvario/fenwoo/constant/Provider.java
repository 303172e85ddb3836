/*
 * Holds the logged-in user and the login and gesture state for the whole process, in static fields
 * behind one eagerly created instance. When no user is cached, getUser and getPassword load one
 * from the database using the user id kept in preferences, and getPassword then decrypts the
 * stored password. If no user or no stored password is found, restartAPP clears the login flag and
 * its preference, finishes the open activities and starts the login screen as a new task. isLogin
 * and isGesture read a preference flag and cache it once it equals "1".
 */
package com.valvario.fenwoo.constant;

import android.content.Context;
import android.content.Intent;

import com.valvario.fenwoo.AppContext;
import com.valvario.fenwoo.activity.addition.LoginActivity;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.util.CryptoUtils;
import com.valvario.fenwoo.util.SharedPreferencesUtil;
import com.valvario.fenwoo.util.Utils;

import javax.crypto.Cipher;

/**
 * 登录校验
 * 
 */
public class Provider {

	private static final Provider _instance = new Provider();
	/**
	 * Shared cache of the current user; once it is set, getUser and getPassword no longer query
	 * the database.
	 */
	public static UserDBInfo user;
	private CryptoUtils cryptoUtils = new CryptoUtils();
	public static String loginFlag;
	public static String gestureFlag;

	public static Provider getInstance() {
		return _instance;
	}

	private Provider() {
	}

	/**
	 * Returns the empty string when no password can be found; by then restartAPP has already sent
	 * the user to the login screen, so callers still get a value back.
	 */
	public String getPassword() throws Exception {
		String userPwd = "";
		if (user != null) {
			if (user.getUserPwd() == null || "".equals(user.getUserPwd())) {
				restartAPP();
			} else {
				// init runs before every decrypt, on both branches.
				cryptoUtils.init(Cipher.ENCRYPT_MODE);
				userPwd = cryptoUtils.decryptBase64String(user.getUserPwd());
			}
		} else {
			UserInfoDao dao = UserInfoDao.getInstance(Utils.getInstance()
					.getContext());
			user = dao.getUser(SharedPreferencesUtil
					.getInstance(Utils.getInstance().getContext()).getSharedInt(
							ShareKey.USERID));
			if (user == null || user.getUserPwd() == null || "".equals(user.getUserPwd())) {
				restartAPP();
			} else {
				cryptoUtils.init(Cipher.ENCRYPT_MODE);
				userPwd = cryptoUtils.decryptBase64String(user.getUserPwd());
			}
		}
		return userPwd;
	}

	private void restartAPP() {
		Context ctx = Utils.getInstance().getContext();
		SharedPreferencesUtil.getInstance(ctx).removeSharedKey(
				ShareKey.MONEY_HUNDRED_ISLOGIN);
		loginFlag = "";
		AppContext.getInstance().finishAll();
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.putExtra("mode", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public UserDBInfo getUser() {
		if (user != null) {
			return user;
		} else {
			UserInfoDao dao = UserInfoDao.getInstance(Utils.getInstance()
					.getContext());
			user = dao.getUser(SharedPreferencesUtil
					.getInstance(Utils.getInstance().getContext()).getSharedInt(
							ShareKey.USERID));
			if (user == null) {
				restartAPP();
			}
			return user;
		}

	}

	/**
	 * Only the value "1" counts as logged in; any other value, including a missing one, returns
	 * false and is read again from preferences on the next call.
	 */
	public boolean isLogin() {
		if ("1".equals(loginFlag)) {
			return true;
		} else {
			loginFlag = SharedPreferencesUtil
					.getInstance(Utils.getInstance().getContext())
					.getSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN);
			if("1".equals(loginFlag)) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * The switch is read from a preferences file named after the current user id, so each user
	 * keeps their own gesture setting.
	 */
	public boolean isGesture() {
		if ("1".equals(gestureFlag)) {
			return true;
		} else {
			gestureFlag = SharedPreferencesUtil.getInstance(
					Utils.getInstance().getContext(),
					String.valueOf(SharedPreferencesUtil.getInstance(
							Utils.getInstance().getContext()).getSharedInt(
							ShareKey.USERID))).getSharedString(
					ShareKey.GESTURE_PASSWORD_SWITCH);
			if("1".equals(gestureFlag)) {
				return true;
			} else {
				return false;
			}
		}
	}
}
