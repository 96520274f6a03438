/*
 * Gives a photo the Amaro look in two passes. transform first pushes the pixels through three
 * per-channel tone curves and stores the result in the inherited levels bitmap. It then blends
 * that bitmap with a radial gradient through the inherited combineGradientAndImage. transform
 * works through the shared width, height and mColors fields in order, so those fields must be
 * filled before the curves run.
 */
package com.km.blurphotolikedslr.filters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;

public class Amaro extends Filter {
    private final String AMARO = "Amaro";
    @SuppressLint("NewApi")
	public Bitmap transform(Bitmap image) {
    	Log.i(AMARO, String.valueOf(image.getWidth()));
		Log.i(AMARO, String.valueOf(image.getHeight()));
    	width = image.getWidth();
		height = image.getHeight();
		mColors = AndroidUtils.bitmapToIntArray(image);
		mColors = getLevelsFilter().filter(mColors, width, height);
		levels = Bitmap.createBitmap(mColors, 0, width, width, height, Bitmap.Config.ARGB_8888);

		Bitmap gradient = createRadialGradient();
		
		// Uses OVERLAY blending on Honeycomb and later and falls back to MULTIPLY on older
		// devices.
		PorterDuff.Mode mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? PorterDuff.Mode.OVERLAY : PorterDuff.Mode.MULTIPLY;
		return combineGradientAndImage(gradient, levels, mode);
    }
    
    private CurvesFilter getLevelsFilter() {
    	CurvesFilter mFilter = new CurvesFilter();
    	Curve mRCurve = new Curve();
    	Curve mGCurve = new Curve();
    	Curve mBCurve = new Curve();
    	// The order red, green, blue is the order setCurves receives, so it decides which curve
    	// acts on which channel.
    	Curve[] arrayCurve = {mRCurve, mGCurve, mBCurve}; 

    	
    	// Control points are given on a 0–255 scale, 13 per curve, with x and y arrays paired by
    	// index.
    	mRCurve.y =  new float[]{26, 43, 64, 114, 148, 177, 193, 202, 208, 218, 229, 241, 251};
    	mRCurve.x =  new float[]{0, 15, 32, 65, 83, 109, 127, 146, 170, 195, 215, 234, 255};

    	for(int i = 0; i < mRCurve.x.length; ++i) {
    		// Maps each point to 0..1 in float arithmetic, since x*100/255/100 equals x/255. For
    		// example 255 becomes 1.0 and 127 becomes about 0.498.
    		mRCurve.x[i] =  mRCurve.x[i] * 100 / 255 / 100;
    		mRCurve.y[i] =  mRCurve.y[i] * 100 / 255 / 100;
    	}
		mGCurve.y =  new float[]{0, 32, 72, 123, 147, 188, 205, 210, 222, 224, 235, 246, 255};
    	mGCurve.x =  new float[]{0, 26, 49, 72, 89, 115, 147, 160, 177, 189, 215, 234, 255};

    	for(int i = 0; i < mGCurve.x.length; ++i) {
    		mGCurve.x[i] =  mGCurve.x[i] * 100 / 255 / 100;
    		mGCurve.y[i] =  mGCurve.y[i] * 100 / 255 / 100;
    	}
		mBCurve.y =  new float[]{29, 72, 124, 147, 162, 175, 184, 189, 195, 203, 216, 237, 247};
    	mBCurve.x =  new float[]{1, 30, 57, 74, 87, 108, 130, 152, 172, 187, 215, 239, 255};

    	for(int i = 0; i < mBCurve.x.length; ++i) {
    		mBCurve.x[i] =  mBCurve.x[i] * 100 / 255 / 100;
    		mBCurve.y[i] =  mBCurve.y[i] * 100 / 255 / 100;
    	}

    	mFilter.setCurves(arrayCurve);
    	return mFilter;
    }
}
