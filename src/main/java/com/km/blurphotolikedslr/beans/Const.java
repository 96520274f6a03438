/*
 * Shared constants: the cut folder on external storage and the filter list, whose icon and name
 * arrays belong together by index.
 */
package com.km.blurphotolikedslr.beans;

import android.os.Environment;

import com.km.blurphotolikedslr.R;

public class Const {
	/**
	 * Folder of the free-hand cut, under external storage.
	 */
	public static final String CUT = Environment.getExternalStorageDirectory()
			+ "/BlurPhotoLikeDSLR/Cut";

	/**
	 * Filter icons; each id is also the code handed to onEffectSelect.
	 */
	public static final int[] EFFECT_ARRAY = { R.drawable.effect_earlybird,
			R.drawable.effect_amaro, R.drawable.effect_lomofi };

	/**
	 * Names for EFFECT_ARRAY, index for index.
	 */
	public static final String[] EFFECT_NAME_ARRAY = { "Early Bird", "Amaro",
			"Lomo-Fi" };
}
