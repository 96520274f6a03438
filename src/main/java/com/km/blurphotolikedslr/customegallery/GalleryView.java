/*
 * Builds the photo picker's grid by hand: refresh clears the layout, gathers image files from two
 * public folders, decodes each into a square thumbnail and adds them three to a row. All decoding
 * runs on the calling thread, so refresh blocks until every file has been read.
 */
package com.km.blurphotolikedslr.customegallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.blurphotolikedslr.util.BitmapUtil;
import com.km.blurphotolikedslr.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fills a vertical LinearLayout with rows of thumbnails of the photos in the public Pictures and
 * DCIM folders. The activity must be a GalleryImageSelectedListener: a tap hands it the path.
 */
public class GalleryView {
	private static final int COLUMNS = 3;

	private Activity mActivity;
	private LinearLayout mLayout;

	public GalleryView(Activity activity, LinearLayout layout) {
		mActivity = activity;
		mLayout = layout;
	}

	public void refresh() {
		mLayout.removeAllViews();
		ArrayList<File> photos = new ArrayList<File>();
		findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photos);
		findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photos);

		// The thumbnail side is a third of the screen's shorter side; for example, 320 x 470 gives
		// 106 px.
		int size = Math.min(Utils.getDeviceWidth(mActivity), Utils.getDeviceHeight(mActivity)) / COLUMNS;
		LinearLayout row = null;
		int count = 0;
		for (File photo : photos) {
			final String path = photo.getAbsolutePath();
			Bitmap thumbnail = BitmapUtil.getBitmap(mActivity, path, size, size);
			// Files that fail to decode are skipped before counting, so they leave no gap in the
			// grid.
			if (thumbnail == null)
				continue;
			// A new row starts at every third thumbnail that decodes: counts 0, 3 and 6 open rows.
			if (count++ % COLUMNS == 0) {
				row = new LinearLayout(mActivity);
				mLayout.addView(row);
			}
			ImageView image = new ImageView(mActivity);
			image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(thumbnail);
			// path is final per photo, so each click hands back its own file; an activity that is
			// not a listener fails with ClassCastException only when tapped.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((GalleryImageSelectedListener) mActivity).onImageSelected(path);
				}
			});
			row.addView(image);
		}
	}

	/**
	 * Adds the jpg, jpeg and png files under dir, sub-folders included, in name order.
	 */
	private static void findPhotos(File dir, ArrayList<File> photos) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, and such a folder adds nothing.
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory())
				findPhotos(file, photos);
			else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
				photos.add(file);
		}
	}
}
