package com.valvario.fenwoo.database.provider;

import android.database.ContentObserver;
import android.os.Handler;

import com.valvario.fenwoo.constant.ThreadConstant;

/**
 * Posts message 12 to the handler whenever the user's head row changes.
 */
public class UsersPhotoObserver extends ContentObserver {

	private Handler mHandler;

	public UsersPhotoObserver(Handler handler) {
		super(handler);
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		mHandler.obtainMessage(ThreadConstant.CONTENT_OBSERVER_REFRESH_USER_PHOTO).sendToTarget();
	}
}
