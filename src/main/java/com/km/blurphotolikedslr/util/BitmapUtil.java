/*
 * Decodes image files into a target box with bounded memory, for the gallery thumbnails and the
 * editor's photo.
 */
package com.km.blurphotolikedslr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
	/**
	 * Decodes the file at path to fit within width x height: a power-of-two sample size keeps
	 * big photos small in memory, then the result is scaled down to fit. Smaller photos keep
	 * their size. Returns null when the file can't be decoded.
	 */
	public static Bitmap getBitmap(Context context, String path, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without allocating pixels; a file that is not an
		// image gives no positive size.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sampleSize = 1;
		// Doubles the sample while either halved side still reaches the target; for example, 4000
		// x 3000 into 320 x 470 stops at 8 and decodes 500 x 375, and a scale of 0.64 then gives
		// 320 x 240.
		while (options.outWidth / (sampleSize * 2) >= width
				|| options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		bitmap.recycle();
		return scaled;
	}
}
