/*
 * Pixel-level tests of the editor screen: free-hand cuts and their blur kinds, filters on the cut,
 * the shape with its border, blur strength and effects, and the panel and back logic. Each test
 * starts from the same seeded photo, runs background tasks inline and idles the main looper after
 * every action, so results can be read at once. Pixels of the view's bitmap or of saved files are
 * compared with the decoded original.
 */
package com.km.blurphotolikedslr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.km.blurphotolikedslr.beans.Const;
import com.km.blurphotolikedslr.beans.Shape;
import com.km.blurphotolikedslr.util.UtilUIEffectMenu;
import com.km.blurphotolikedslr.views.CropperView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The editor on a 160 x 160 photo: on the 320 x 470 screen it shows at twice its size, 75 px
 * from the top, so view (x, y) is photo ((x) / 2, (y - 75) / 2).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	private ColorShapeChangeActivity editor;
	private CropperView view;
	private Bitmap original;

	/** Writes a PNG of w x h random opaque colours. */
	public static File photo(File dir, String name, int w, int h) throws IOException {
		dir.mkdirs();
		// A fixed seed gives the same photo on every run, and random neighbours make any blur
		// change a pixel.
		Random random = new Random(7);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the decoded original matches the written pixels exactly.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Before
	public void openEditor() throws IOException {
		// Background tasks then run on the calling thread, so loading and cutting finish inside
		// setup and inside each click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File file = photo(Environment.getExternalStorageDirectory(), "photo.png", 160, 160);
		original = BitmapFactory.decodeFile(file.getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorShapeChangeActivity.class)
				.putExtra("imageuri", file.getPath()).putExtra("shapeid", R.drawable.circle);
		editor = Robolectric.buildActivity(ColorShapeChangeActivity.class, intent).setup().get();
		idle();
		view = editor.findViewById(R.id.cropperview);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		idle();
	}

	private void stroke(float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first point is the touch-down, the last is the lift and the rest are moves; two
			// points give only a down and an up.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
		idle();
	}

	/** A stroke round photo pixels 50..110 x 38..98, then Done in the dialog. */
	private void cutAndDone() {
		// View (100, 151) to (220, 271) maps to photo (50, 38) to (110, 98), and the last point
		// closes the square.
		stroke(100, 151, 220, 151, 220, 271, 100, 271, 100, 151);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button_done).performClick();
		idle();
	}

	/** The one picture saved since the last call. */
	private Bitmap saved() {
		File dir = new File(Environment.getExternalStorageDirectory(), "BlurPhotoLikeDSLR");
		// Takes the first file and deletes it, so each call sees only the newest save.
		File file = dir.listFiles()[0];
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		assertTrue(file.delete());
		assertEquals(editor.getString(R.string.msg_saved), ShadowToast.getTextOfLatestToast());
		return bitmap;
	}

	private static boolean isGray(int color) {
		return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
	}

	@Test
	public void freeHandCutKeepsTheSubjectSharpAndBlursTheRest() {
		cutAndDone();
		assertTrue(new File(Const.CUT, "CroppedImage.png").exists());
		// (80, 68) lies inside the cut and stays sharp, while (10, 10) is outside and gets
		// blurred.
		assertEquals(original.getPixel(80, 68), view.getBitmap().getPixel(80, 68));
		assertNotEquals(original.getPixel(10, 10), view.getBitmap().getPixel(10, 10));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_next).getVisibility());

		click(R.id.imageview_BW_Blur);
		// The B&W blur turns the outside gray but leaves the cut untouched.
		assertTrue(isGray(view.getBitmap().getPixel(10, 10)));
		assertEquals(original.getPixel(80, 68), view.getBitmap().getPixel(80, 68));
	}

	@Test
	public void anOpenStrokeCutsItsOwnOutlineUpToItsLastPoint() {
		// a triangle: photo (50, 98) to (110, 98) to (110, 38), closed straight back
		stroke(100, 271, 220, 271, 220, 151);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_done).performClick();
		idle();
		// A point is inside the triangle when x + y >= 148: (60, 48) sums to 108 and is outside,
		// while (107, 44) and (100, 90) are inside.
		assertNotEquals(original.getPixel(60, 48), view.getBitmap().getPixel(60, 48));
		assertEquals(original.getPixel(107, 44), view.getBitmap().getPixel(107, 44));
		assertEquals(original.getPixel(100, 90), view.getBitmap().getPixel(100, 90));
	}

	@Test
	public void aCutWithNoAreaOpensNoDialogAndNextAsksForACut() {
		// A down and an up at one point give a stroke with no area.
		stroke(100, 151, 100, 151);
		assertEquals(editor.getString(R.string.toast_msg_too_small_area_cut),
				ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// Pressing Next with no cut yet asks for a drawing instead.
		editor.onClickNext(null);
		assertEquals(editor.getString(R.string.msg_for_draw), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filtersApplyToTheCutOnlyAndSaveWritesTheResult() {
		cutAndDone();
		Bitmap blurred = view.getBitmap();
		click(R.id.layout_next);
		ViewGroup filters = editor.findViewById(R.id.linearLayout_stickers);
		filters.getChildAt(0).performClick();
		// The filter runs behind a progress dialog that closes once the looper idles.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotEquals(original.getPixel(80, 68), view.getBitmap().getPixel(80, 68));
		// Only the cut takes the filter; the outside stays as it was blurred.
		assertEquals(blurred.getPixel(10, 10), view.getBitmap().getPixel(10, 10));

		click(R.id.layout_save);
		assertEquals(view.getBitmap().getPixel(80, 68), saved().getPixel(80, 68));
	}

	@Test
	public void shapeKeepsItsInsideSharpWithABorderAndTakesBlurKindsAndEffects() {
		click(R.id.imageView_Circle);
		// In shape mode, a 40 px drag to the right moves the circle 20 photo px.
		stroke(160, 235, 200, 235, 200, 235);
		click(R.id.layout_done);
		click(R.id.layout_save);
		Bitmap picture = saved();
		// dragged 20 px right, the circle spans 52..148 x 32..128; the border lies round it
		assertEquals(original.getPixel(140, 80), picture.getPixel(140, 80));
		assertNotEquals(original.getPixel(40, 80), picture.getPixel(40, 80));
		// The default border is white and 4 wide, so y = 30 lies between 28 and the circle's top
		// at 32.
		assertEquals(Color.WHITE, picture.getPixel(100, 30));

		((SeekBar) editor.findViewById(R.id.border_size_seekbar)).setProgress(10);
		// The border slider writes the shared Shape.borderWidth.
		assertEquals(10, Shape.borderWidth);
		click(R.id.imageview_BW_Blur);
		// One switch goes from white to black, and with width 10 the border reaches up to y = 22,
		// so y = 24 is in it.
		editor.onClickSwitchColor(null);
		click(R.id.layout_save);
		picture = saved();
		assertEquals(Color.BLACK, picture.getPixel(100, 24));
		int strong = picture.getPixel(5, 5);
		assertTrue(isGray(strong));

		SeekBar strength = editor.findViewById(R.id.border_width_seekbar);
		strength.setProgress(0);
		// The new strength applies only on the stop event, which the test sends itself.
		shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
		click(R.id.layout_save);
		int weak = saved().getPixel(5, 5);
		assertTrue(isGray(weak));
		// Both blurs come out gray, but the weaker setting gives a different colour.
		assertNotEquals(strong, weak);

		click(R.id.layout_next);
		// The second effect button turns the shape's inside gray.
		UtilUIEffectMenu.shapeViews.get(1).performClick();
		idle();
		click(R.id.layout_save);
		assertTrue(isGray(saved().getPixel(100, 80)));
	}

	@Test
	public void panelsExcludeEachOtherAndBackClosesThemFirst() {
		click(R.id.imageView_Circle);
		click(R.id.layout_done);
		click(R.id.layout_next);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.layout_filters)).getChildAt(2);
		View colours = editor.findViewById(R.id.hori_scrl_view);
		View effects = editor.findViewById(R.id.layoutEffect);
		buttons.getChildAt(0).performClick();
		assertTrue(colours.isShown());
		buttons.getChildAt(1).performClick();
		assertTrue(effects.isShown());
		// Opening one panel hides the other.
		assertFalse(colours.isShown());
		// The first back closes only the open panel; the second finishes the screen.
		editor.onBackPressed();
		assertFalse(effects.isShown());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}
}
