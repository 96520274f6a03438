/*
 * Checks the gallery picker under Robolectric. One test writes two photos and a text file into the
 * emulated Pictures and DCIM/Camera folders with EditorTest.photo, then checks that only the
 * photos are shown and that tapping one returns its path. The other test checks that backing out
 * of the picker also finishes the main activity, and that nothing further is started.
 */
package com.km.blurphotolikedslr.customegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.km.blurphotolikedslr.EditorTest;
import com.km.blurphotolikedslr.MainActivity;
import com.km.blurphotolikedslr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

	@Test
	public void listsThePhotosOnlyAndReturnsTheTappedOne() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		EditorTest.photo(pictures, "a.png", 30, 20);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File photo = EditorTest.photo(camera, "b.jpg", 20, 30);
		// This text file lies beside a.png, so the single row of two thumbnails shows that
		// non-images are skipped.
		FileWriter notes = new FileWriter(new File(pictures, "notes.txt"));
		notes.write("not a photo");
		notes.close();

		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
		ViewGroup rows = picker.findViewById(R.id.layoutGalleryPhoto);
		// Two photos fit in one row, giving one row with two children.
		assertEquals(1, rows.getChildCount());
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		assertEquals(2, row.getChildCount());
		// Index 1 must be b.jpg, so this also fixes the order: the Pictures photo comes before the
		// Camera one.
		row.getChildAt(1).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The chosen file comes back in the "path" extra with RESULT_OK.
		assertEquals(photo.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void backClosesThePickerAndTheApp() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		// Empties the pending started-activity entry so the final assertNull sees only what the
		// main activity starts after the result.
		shadowOf(main.get()).getNextStartedActivity();
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
		// Passes back the code that onBackPressed left, with no data intent. The main activity
		// must then finish instead of opening the editor.
		shadowOf(main.get()).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		assertTrue(main.get().isFinishing());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}
}
