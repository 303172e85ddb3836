package com.valvario.fenwoo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NativeImageLoader {

	/**
	 * Decodes the image file at path, sampled down (by powers of two) to about the view's size.
	 * Null when the file is no image.
	 */
	public static Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (viewWidth > 0 && viewHeight > 0
				&& (options.outWidth / (sampleSize * 2) >= viewWidth || options.outHeight / (sampleSize * 2) >= viewHeight)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
