/*
 * Watches for change notifications on user data; on each one it reloads the current user's row
 * through UserInfoDao, keyed by the id of the user Provider currently holds. It stores the result
 * in the static Provider.user and sends it to the handler as CONTENT_OBSERVER_REFRESH. The same
 * Handler is passed to super and receives the message.
 */
package com.valvario.fenwoo.database.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.valvario.fenwoo.constant.Provider;
import com.valvario.fenwoo.constant.ThreadConstant;
import com.valvario.fenwoo.database.dao.UserInfoDao;
import com.valvario.fenwoo.database.entity.UserDBInfo;
import com.valvario.fenwoo.util.LogUtils;

public class UsersObserver extends ContentObserver {
	private static String TAG = UsersObserver.class.getSimpleName();
	private Handler mHandler = null;
	private Context mContext = null;

	public UsersObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		LogUtils.zouyb("user data on change");
		// Needs Provider's current user to be non-null when the notification arrives.
		UserDBInfo user = UserInfoDao.getInstance(mContext).getUser(Provider.getInstance().getUser().getUserId());
		// The static field is set before the message is sent, so a receiver that reads
		// Provider.user sees the new row.
		Provider.user = user;
		mHandler.obtainMessage(ThreadConstant.CONTENT_OBSERVER_REFRESH, user).sendToTarget();
	}
}
