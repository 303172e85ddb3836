package com.valvario.fenwoo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

	private static final BitmapUtil instance = new BitmapUtil();

	public static BitmapUtil getInstance() {
		return instance;
	}

	public Bitmap bytes2Bitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Downloads the image at url and returns it as PNG bytes. Blocking (call it off the main
	 * thread); the stream is empty when the download or the decoding fails.
	 */
	public ByteArrayOutputStream BitmapToByteArrayOutputStream(String url, Context context) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
		} catch (Exception e) {
			LogUtils.e("BitmapUtil", e);
		}
		return os;
	}
}
