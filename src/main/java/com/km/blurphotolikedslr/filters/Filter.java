/*
 * Base of the named photo filters: a subclass passes its curve points to the protected transform,
 * which builds a CurvesFilter, runs it over the pixels and overlays a darkening vignette on the
 * result. width, height, mColors and levels are set on each call and then read by
 * createRadialGradient, so the gradient has to be built after the levels step, and one instance
 * cannot serve two threads at once.
 */
package com.km.blurphotolikedslr.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * A photo filter: tone curves give the levels bitmap, then a vignette is blended over it.
 */
public abstract class Filter {
	protected int width;
	protected int height;
	protected int[] mColors;
	protected Bitmap levels;

	public abstract Bitmap transform(Bitmap image);

	/**
	 * The levels step and vignette of a filter: image through the curves, given as the points of
	 * red, green and blue in turn (x then y of each, in 0..1), then the vignette blended on as an
	 * overlay.
	 */
	protected Bitmap transform(Bitmap image, float[][] curvePoints) {
		Curve[] curves = new Curve[3];
		for (int i = 0; i < 3; i++) {
			curves[i] = new Curve();
			curves[i].x = curvePoints[2 * i];
			curves[i].y = curvePoints[2 * i + 1];
		}
		CurvesFilter levelsFilter = new CurvesFilter();
		levelsFilter.setCurves(curves);
		width = image.getWidth();
		height = image.getHeight();
		// mColors is a fresh array, and the input bitmap is left as it was.
		mColors = levelsFilter.filter(AndroidUtils.bitmapToIntArray(image), width, height);
		levels = Bitmap.createBitmap(mColors, 0, width, width, height, Bitmap.Config.ARGB_8888);
		return combineGradientAndImage(createRadialGradient(), levels, PorterDuff.Mode.OVERLAY);
	}

	/**
	 * A width x height vignette: clear in the middle, darkening towards the corners.
	 */
	protected Bitmap createRadialGradient() {
		Bitmap gradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// The radius is half the diagonal, so the corners sit at the last stop; a 160 x 160 image
		// gives about 113 px, clear out to about 51 px from the centre. The floor of 1 keeps the
		// radius positive for an empty image.
		paint.setShader(new RadialGradient(width / 2f, height / 2f,
				Math.max(1f, (float) Math.hypot(width, height) / 2),
				new int[] { 0x00000000, 0x00000000, 0xB0000000 },
				new float[] { 0f, 0.45f, 1f }, Shader.TileMode.CLAMP));
		new Canvas(gradient).drawRect(0, 0, width, height, paint);
		return gradient;
	}

	/**
	 * Blends gradient over image in mode, then gives the result the image's own alpha.
	 */
	protected Bitmap combineGradientAndImage(Bitmap gradient, Bitmap image, PorterDuff.Mode mode) {
		Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(image, 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(mode));
		canvas.drawBitmap(gradient, 0, 0, paint);
		// Drawing the image again with DST_IN scales the result's alpha by the image's own,
		// undoing any alpha the overlay added.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(image, 0, 0, paint);
		return result;
	}
}
