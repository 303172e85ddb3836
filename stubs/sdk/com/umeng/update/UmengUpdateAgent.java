// Stand-in for the Umeng update SDK's UmengUpdateAgent (not served by any registry): update() offers the version
// named by the system property "fenwoo.umeng.version" (log "fenwoo.umeng.log", package "fenwoo.umeng.url") when it
// is newer than the app's versionName, else reports "no update"; startDownload fetches the package into the cache.
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class UmengUpdateAgent {
	private static UmengUpdateListener sUpdateListener;
	private static UmengDownloadListener sDownloadListener;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * The flag is ignored and no update dialog is ever shown, unlike the Umeng SDK, which shows
	 * its own dialog while auto popup is on.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/**
	 * The flag is ignored and the check runs on any network, unlike the Umeng SDK, which with this
	 * set reports a no-Wi-Fi status instead of checking when off Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = sUpdateListener;
		final UpdateResponse rsp = new UpdateResponse();
		rsp.version = System.getProperty("fenwoo.umeng.version");
		rsp.updateLog = System.getProperty("fenwoo.umeng.log", "");
		rsp.path = System.getProperty("fenwoo.umeng.url");
		String local = "";
		try {
			local = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		final boolean newer = rsp.version != null && compare(rsp.version, local) > 0;
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(newer ? 0 : 1, newer ? rsp : null);
				}
			}
		});
	}

	/** Compares dotted version names part by part as numbers: "1.0.10" is newer than "1.0.9". */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = part(x, i) - part(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static File fileOf(Context context, UpdateResponse info) {
		return new File(context.getCacheDir(), "update_" + info.version + ".apk");
	}

	/** The package already fetched for this version, or null. */
	public static File downloadedFile(Context context, UpdateResponse info) {
		File f = fileOf(context, info);
		return f.exists() ? f : null;
	}

	public static void startInstall(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startDownload(final Context context, final UpdateResponse info) {
		final UmengDownloadListener listener = sDownloadListener;
		if (listener != null) {
			listener.OnDownloadStart();
		}
		new Thread() {
			@Override
			public void run() {
				final File f = fileOf(context, info);
				File part = new File(f.getPath() + ".part");
				boolean ok = false;
				try {
					InputStream in = new URL(info.path).openStream();
					FileOutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					ok = part.renameTo(f);
				} catch (Exception e) {
					part.delete();
				}
				final boolean done = ok;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							// Progress is reported only once, as 100 or 0, unlike the Umeng SDK,
							// which reports it as the download goes on.
							listener.OnDownloadUpdate(done ? 100 : 0);
							listener.OnDownloadEnd(done ? 1 : 0, done ? f.getPath() : null);
						}
						if (done) {
							startInstall(context, f);
						}
					}
				});
			}
		}.start();
	}
}
