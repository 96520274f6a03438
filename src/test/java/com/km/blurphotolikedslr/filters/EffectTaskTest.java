/*
 * Runs each EffectTask effect code the way the editor does and checks the output by sampling
 * pixels. A Host activity receives the output through EffectListener. setUp makes AsyncTask work
 * run inline, so run only has to idle the main looper before it reads the result. The checks are:
 * gray has equal channels, sepia and old photo change the picture and differ from each other, blur
 * spreads further at a higher strength, and filters keep alpha. A last test checks CurvesFilter's
 * per-channel mapping directly.
 */
package com.km.blurphotolikedslr.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Random;

/** Each effect code of EffectTask, run as the editor runs it, on a picture made here. */
@RunWith(RobolectricTestRunner.class)
public class EffectTaskTest {

	/**
	 * run clears result before each task, so a value here must come from that task's callback.
	 */
	public static class Host extends Activity implements EffectTask.EffectListener {
		Bitmap result;

		@Override
		public void onEffectApplied(Bitmap bitmap) {
			result = bitmap;
		}
	}

	private Host host;
	/** 60 x 40 of random colours, with a transparent last column. */
	private Bitmap picture;

	@Before
	public void setUp() {
		// Under the paused looper, doInBackground then runs on the calling thread, while
		// onPostExecute is still posted to the main looper; that is why run idles it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		host = Robolectric.buildActivity(Host.class).setup().get();
		// A fixed seed keeps the colours the same each run, so checks on given pixels repeat.
		Random random = new Random(3);
		picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 60; x++)
				picture.setPixel(x, y, x == 59 ? 0 : 0xff000000 | random.nextInt(0x1000000));
	}

	private Bitmap run(int effect, Bitmap input, int strength) {
		host.result = null;
		new EffectTask(host, effect, input, strength).execute();
		shadowOf(Looper.getMainLooper()).idle();
		// A missing callback leaves result null, and this line then throws NullPointerException.
		assertEquals(input.getWidth(), host.result.getWidth());
		assertEquals(input.getHeight(), host.result.getHeight());
		return host.result;
	}

	private static boolean differ(Bitmap a, Bitmap b) {
		// Both sample points lie in the opaque area; a change at either one counts as a
		// difference.
		return a.getPixel(20, 20) != b.getPixel(20, 20) || a.getPixel(5, 30) != b.getPixel(5, 30);
	}

	@Test
	public void colourEffectsGiveGraySepiaAndOld() {
		Bitmap gray = run(EffectTask.EffectType.EFFECT_TYPE_BLACK_WHITE, picture, 0);
		// x takes 0, 7, …, 56, all below 59, so only opaque pixels are tested for equal channels
		// and alpha 255.
		for (int x = 0; x < 59; x += 7) {
			int c = gray.getPixel(x, 11);
			assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
			assertEquals(255, Color.alpha(c));
		}
		Bitmap sepia = run(EffectTask.EffectType.EFFECT_TYPE_SEPIA, picture, 0);
		Bitmap old = run(EffectTask.EffectType.EFFECT_TYPE_OLD_PHOTO, picture, 0);
		assertTrue(differ(sepia, picture));
		assertTrue(differ(old, picture));
		assertTrue(differ(old, sepia));
		// Old photo must keep the transparent column transparent.
		assertEquals(0, Color.alpha(old.getPixel(59, 5)));
		assertEquals(picture.getPixel(20, 20),
				run(EffectTask.EffectType.EFFECT_TYPE_ORIGINAL, picture, 0).getPixel(20, 20));
	}

	@Test
	public void blurSpreadsASharpEdgeMoreWhenStronger() {
		Bitmap edge = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
		// Columns 0 to 49 are black and 50 to 99 white, so the edge lies between x = 49 and 50.
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 10; y++)
				edge.setPixel(x, y, x < 50 ? Color.BLACK : Color.WHITE);
		Bitmap weak = run(EffectTask.EffectType.EFFECT_TYPE_REGULAR_BLUR, edge, 10);
		Bitmap strong = run(EffectTask.EffectType.EFFECT_TYPE_REGULAR_BLUR, edge, 35);
		// At strength 10, light reaches x = 45, five columns into the black, but x = 65, fifteen
		// columns into the white, stays pure white. At strength 35 the dark reaches x = 65 too.
		assertTrue(Color.red(weak.getPixel(45, 5)) > 0);
		assertEquals(Color.WHITE, weak.getPixel(65, 5));
		assertTrue(Color.red(strong.getPixel(65, 5)) < 255);
	}

	@Test
	public void filtersChangeThePictureAndKeepItsTransparency() {
		int[] filters = { EffectTask.EffectType.EFFECT_TYPE_EARLY_BIRD,
				EffectTask.EffectType.EFFECT_TYPE_AMARO, EffectTask.EffectType.EFFECT_TYPE_LOMO_FI };
		for (int filter : filters) {
			Bitmap result = run(filter, picture, 0);
			assertTrue(differ(result, picture));
			// Column 59 was transparent and (0,0) opaque; both alphas must come through unchanged.
			assertEquals(0, Color.alpha(result.getPixel(59, 0)));
			assertEquals(255, Color.alpha(result.getPixel(0, 0)));
		}
	}

	@Test
	public void curvesFilterMapsAPointOnEachCurveToItsValue() {
		Curve red = new Curve();
		// The red curve passes through (51/255, 204/255), so an input red of 51 maps to 204.
		red.x = new float[] { 0, 51 / 255f, 1 };
		red.y = new float[] { 0, 204 / 255f, 1 };
		Curve flat = new Curve();
		flat.x = new float[] { 0, 1 };
		// A flat curve maps every input to 0.2, which is 51 of 255.
		flat.y = new float[] { 0.2f, 0.2f };
		CurvesFilter filter = new CurvesFilter();
		filter.setCurves(new Curve[] { red, flat, flat });
		// The single pixel (alpha 9, 51, 200, 0) should give red 204 from the first curve and
		// green and blue 51 from the flat ones, with alpha 9 unchanged.
		int[] out = filter.filter(new int[] { Color.argb(9, 51, 200, 0) }, 1, 1);
		assertEquals(Color.argb(9, 204, 51, 51), out[0]);
	}
}
