// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): start() reports, on the main
// thread, the fix named by the system properties "fenwoo.location.province" and "fenwoo.location.city"; with neither
// set the fix has no province and no city ("no location").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private BDLocationListener mListener;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListener = listener;
	}

	public void start() {
		mStarted = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mStarted && mListener != null) {
					mListener.onReceiveLocation(new BDLocation(System.getProperty("fenwoo.location.province"),
							System.getProperty("fenwoo.location.city")));
				}
			}
		});
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void stop() {
		mStarted = false;
	}
}
