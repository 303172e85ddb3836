/*
 * onStartCommand reads the URL and picks the target file on the calling thread, then a worker
 * thread copies the HTTP body to that file in 8 KB chunks and launches the installer on it. The
 * service stops itself at the end of that thread whether or not a step threw.
 */
package com.valvario.fenwoo.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.valvario.fenwoo.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the package at the extra "downloadURL" into the app's external cache dir (the cache dir
 * when there is none), then opens it with the package installer, and stops.
 */
public class UpdateService extends Service {

	private static final String TAG = UpdateService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("downloadURL");
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// The fixed file name means each download overwrites the previous package.
		final File file = new File(dir, "fenwoo_update.apk");
		// The download runs on its own thread because onStartCommand is called on the main thread.
		new Thread("UpdateService") {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					LogUtils.e(TAG, e);
				}
				// This runs after both success and a caught exception, so the service never stays
				// alive after one attempt.
				stopSelf();
			}
		}.start();
		// START_NOT_STICKY keeps the system from restarting the service if it is killed
		// mid-download.
		return START_NOT_STICKY;
	}
}
