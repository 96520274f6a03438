/*
 * Launcher with no layout of its own: it starts the photo picker at once, passes the chosen path
 * on to the editor, and then closes.
 */
package com.km.blurphotolikedslr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.km.blurphotolikedslr.customegallery.ImagePickerActivity;

/**
 * The start: picks a photo, then opens the editor on it.
 */
public class MainActivity extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(this, ImagePickerActivity.class), REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, a cancel included, opens nothing; the picker's "path" extra goes on as
		// "imageuri", with the circle as the shape.
		if (resultCode == RESULT_OK)
			startActivity(new Intent(this, ColorShapeChangeActivity.class)
					.putExtra("imageuri", data.getStringExtra("path"))
					.putExtra("shapeid", R.drawable.circle));
		// Finishing whatever the result leaves no empty launcher screen behind the editor.
		finish();
	}
}
