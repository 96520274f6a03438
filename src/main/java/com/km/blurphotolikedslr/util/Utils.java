/*
 * Static helpers that measure the default display and save a bitmap as PNG. The PNG goes into a
 * BlurPhotoLikeDSLR folder in external storage.
 */
package com.km.blurphotolikedslr.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {
	@SuppressLint("NewApi")
	public static int getDeviceWidth(Context context) {

		int width;
		Point pointsize = new Point();
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// API 11 and later read the size through getSize; older versions use the deprecated
		// getWidth.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			display.getSize(pointsize);
			width = pointsize.x;
		} else {
			width = display.getWidth(); // deprecated
		}
		return width;
	}

	@SuppressLint("NewApi")
	public static int getDeviceHeight(Context context) {
		int height;
		Point pointsize = new Point();
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Same version split as getDeviceWidth, here reading the height.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			display.getSize(pointsize);
			height = pointsize.y;
		} else {
			height = display.getHeight(); // deprecated
		}
		return height;
	}
	
	/**
	 * Returns true only when compress, flush and close all finish without an exception. Any
	 * exception is printed and false is returned. A file with the same name is overwritten.
	 */
	public static boolean saveImage(Bitmap bitmapSave, int originalbmpwidth,
			int originalbmpheight, String filename) {
		boolean isSaved = false;
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/BlurPhotoLikeDSLR/");
		if (!dir.exists()) {
			// The mkdirs result is not checked; if the folder is missing, opening the stream
			// throws and the method returns false.
			dir.mkdirs();
		}

		// ".png" is always appended, so filename should have no extension: "blur1" becomes
		// BlurPhotoLikeDSLR/blur1.png.
		File mFile = new File(dir, filename + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mFile);
			bitmapSave.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		} finally {
			Util.closeSilently(out);
		}
		return isSaved;
	}
}
