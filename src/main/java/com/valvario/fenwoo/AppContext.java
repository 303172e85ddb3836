package com.valvario.fenwoo;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valvario.fenwoo.exception.AppException;
import com.valvario.fenwoo.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the running activities (ParentActivity adds and removes itself), gives Utils
 * its context, sets up the image loader and installs the crash handler.
 */
public class AppContext extends Application {

	private static AppContext instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Utils.getInstance().setContext(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The most recently created activity still running, or null. */
	public synchronized Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public synchronized void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** Finishes the activities of the cloud shop (package activity.cloudshop). */
	public synchronized void exitCloudShopPlay() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().getName().startsWith("com.valvario.fenwoo.activity.cloudshop.")) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}

	/** Finishes the payment screens (classes named ...PaymentActivity). */
	public synchronized void finishPaymentActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().getSimpleName().endsWith("PaymentActivity")) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}
}
