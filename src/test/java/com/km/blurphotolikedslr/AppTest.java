/*
 * Robolectric tests of the app's wiring. The launcher hands off to the picker and then the editor,
 * the two magnify preference flags stay independent, each screen logs a screen view under the
 * "Tracker" tag, and the back key finishes a screen when an ad is flagged ready. Each test builds
 * real activities and passes their results between them by hand through the shadows.
 */
package com.km.blurphotolikedslr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdMobManager;
import com.km.blurphotolikedslr.customegallery.ImagePickerActivity;
import com.km.blurphotolikedslr.util.PreferenceUtil;
import com.km.blurphotolikedslr.views.CropperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The start, the editor opening, the magnify settings, analytics and ads. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void launcherPicksAPhotoAndOpensTheEditorInFreeHandMode() throws Exception {
		// This is the only photo in Pictures, so it becomes the picker's first thumbnail, and at
		// 100 x 80 it fits the screen and keeps its size.
		File photo = EditorTest.photo(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "a.png", 100, 80);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The picker was started for a result, so the test builds it from that intent and hands
		// its result back by hand.
		Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
		LinearLayout rows = picker.findViewById(R.id.layoutGalleryPhoto);
		((LinearLayout) rows.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(main.get()).receiveResult(pick, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertTrue(main.get().isFinishing());

		Intent edit = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ColorShapeChangeActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(photo.getAbsolutePath(), edit.getStringExtra("imageuri"));
		Activity editor = Robolectric.buildActivity(ColorShapeChangeActivity.class, edit).setup().get();
		// Lets the editor's posted loading finish before its view is read.
		shadowOf(Looper.getMainLooper()).idle();
		CropperView view = editor.findViewById(R.id.cropperview);
		// Free-hand mode shows the photo at its own width of 100.
		assertEquals(100, view.getBitmap().getWidth());
		View instruction = editor.findViewById(R.id.layoutInstructionFreeForm);
		assertEquals(View.VISIBLE, instruction.getVisibility());
		((LinearLayout) instruction).getChildAt(1).performClick();
		// The click on the instruction's second child is what hides it.
		assertEquals(View.GONE, instruction.getVisibility());
	}

	@Test
	public void magnifyFlagsDefaultOnAndAreKeptApart() {
		Context context = RuntimeEnvironment.getApplication();
		// Both flags read true before anything has been written.
		assertTrue(PreferenceUtil.isMagnifyEnableOnCut(context));
		assertTrue(PreferenceUtil.isMagnifyEnableOnAdvanceEdit(context));
		// Each setter changes only its own flag.
		PreferenceUtil.setEnableMagnifyOnCut(context, false);
		assertFalse(PreferenceUtil.isMagnifyEnableOnCut(context));
		assertTrue(PreferenceUtil.isMagnifyEnableOnAdvanceEdit(context));
		PreferenceUtil.setEnableMagnifyOnAdvanceEdit(context, false);
		PreferenceUtil.setEnableMagnifyOnCut(context, true);
		assertTrue(PreferenceUtil.isMagnifyEnableOnCut(context));
		assertFalse(PreferenceUtil.isMagnifyEnableOnAdvanceEdit(context));
	}

	@Test
	public void eachScreenSendsAScreenViewAndBackShowsAReadyAd() {
		ShadowLog.clear();
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
		// The test gives only a shape id and no photo path.
		Activity editor = Robolectric.buildActivity(ColorShapeChangeActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ColorShapeChangeActivity.class).putExtra("shapeid", 0))
				.setup().get();
		// The screen-view logs arrive in the order the screens were built.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.startsWith("ImagePickerActivity"));
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(1).msg.startsWith("ColorShapeChangeActivity"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Marks an ad as ready so the back key takes the ad path; the editor's back clears the
		// flag again.
		AdMobManager.setReady(true);
		assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(editor.isFinishing());
		assertFalse(AdMobManager.isReady(editor.getApplication()));
		AdMobManager.setReady(true);
		assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(picker.isFinishing());
	}
}
