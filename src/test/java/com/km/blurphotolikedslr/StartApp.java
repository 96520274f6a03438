/*
 * Drives the app end to end under Robolectric on a real photo named by the "photo" system
 * property. The photo is copied into the emulated Pictures folder. The main activity is started,
 * and its pick request is followed into the picker, where the first thumbnail is tapped. The
 * picker's result is fed back to the main activity, and the editor intent it starts next is
 * opened. screen renders each stage to a PNG under target/screens.
 */
package com.km.blurphotolikedslr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.km.blurphotolikedslr.customegallery.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Example, not a test: mvn -B test -Dtest=StartApp -Dphoto=/path/to/photo.jpg
 * Starts the app from its launcher on that photo and writes target/screens/picker.png and
 * target/screens/editor.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without -Dphoto the property is null, and new File(null) throws NullPointerException.
		File photo = new File(System.getProperty("photo"));
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// Files.copy throws FileAlreadyExistsException if a file of that name is already in
		// Pictures.
		Files.copy(photo.toPath(), new File(pictures, photo.getName()).toPath());

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The same intent object is kept so receiveResult can match the picker's result to this
		// request.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
		screen(picker, "picker");
		ViewGroup rows = picker.findViewById(R.id.layoutGalleryPhoto);
		((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		Activity editor = Robolectric.buildActivity(ColorShapeChangeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Runs the work posted to the main thread so the editor has finished it before it is
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();
		screen(editor, "editor");
	}

	private static void screen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// A zero width or height, as before layout, makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + new File(dir, name + ".png").getAbsolutePath());
	}
}
