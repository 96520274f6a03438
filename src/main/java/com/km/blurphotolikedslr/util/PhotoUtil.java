/*
 * Static pixel operations for the editor: gray, sepia and old looks, and a box blur. The colour
 * looks run through either a ColorMatrix paint or a PointFilter. The blur works on a copied int
 * array and runs a sliding-window box blur along rows while transposing, so one helper covers both
 * directions.
 */
package com.km.blurphotolikedslr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.km.blurphotolikedslr.filters.AndroidUtils;
import com.km.blurphotolikedslr.filters.GrayscaleFilter;

/**
 * Colour effects and blur. Each returns a new bitmap of the input's size and keeps each pixel's
 * alpha.
 */
public class PhotoUtil {

	public static Bitmap toGray(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new GrayscaleFilter().filter(
				AndroidUtils.bitmapToIntArray(bitmap), width, height);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Sepia tone.
	 */
	public static Bitmap toSepia(Bitmap bitmap) {
		// Each ColorMatrix row makes the new R, G, B or A from the old values plus an offset;
		// results above 255 clamp, so white becomes about (255, 255, 239).
		return applyColorMatrix(bitmap, new float[] {
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/**
	 * Faded, yellowed old print: little colour, low contrast, lifted blacks.
	 */
	public static Bitmap changeToOld(Bitmap bitmap) {
		// The offsets lift black to (45, 35, 15), while white comes out at about (255, 252, 181).
		return applyColorMatrix(bitmap, new float[] {
				0.45f, 0.3f, 0.1f, 0, 45,
				0.3f, 0.45f, 0.1f, 0, 35,
				0.15f, 0.25f, 0.25f, 0, 15,
				0, 0, 0, 1, 0 });
	}

	private static Bitmap applyColorMatrix(Bitmap bitmap, float[] matrix) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
		new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/**
	 * Blurs the colours, the more the larger radius is, with two box passes each way of half
	 * radius, which come close to a gaussian. Runs in plain Java, so any radius works.
	 */
	public static Bitmap createBitmap_ScriptIntrinsicBlur(Bitmap bitmap,
			int radius, Context context) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = AndroidUtils.bitmapToIntArray(bitmap);
		int[] turned = new int[pixels.length];
		// For example, radius 10 gives a window of 11 pixels; radius 0 or 1 still gives a window
		// of 3, so even the weakest setting blurs.
		int boxRadius = Math.max(1, radius / 2);
		// Each pass blurs the rows into turned, then blurs turned's rows, which are the original
		// columns, back into pixels in the first layout.
		for (int pass = 0; pass < 2; pass++) {
			boxBlurRows(pixels, turned, width, height, boxRadius);
			boxBlurRows(turned, pixels, height, width, boxRadius);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Box-blurs each row of in (width x height) and writes it turned, as a column of out
	 * (height x width). Edge pixels repeat beyond the edge; alpha stays with its pixel.
	 */
	private static void boxBlurRows(int[] in, int[] out, int width, int height, int radius) {
		int size = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = in[row + Math.min(Math.max(i, 0), width - 1)];
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Averages truncate; for example, the row 0, 0, 30 with radius 1 gives 0, 10, 20,
				// where the left edge counts pixel 0 twice and the right edge counts pixel 2
				// twice.
				out[x * height + y] = (in[row + x] & 0xff000000) | (r / size) << 16
						| (g / size) << 8 | b / size;
				// Slides the window along: the pixel entering on the right is added and the one
				// leaving on the left is taken off, each clamped to the row.
				int add = in[row + Math.min(x + radius + 1, width - 1)];
				int drop = in[row + Math.max(x - radius, 0)];
				r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				b += (add & 0xff) - (drop & 0xff);
			}
		}
	}
}
