/*
 * Parallel arrays for the colour effect buttons, matched by index, plus the border width that a
 * CropperView reads when it is built.
 */
package com.km.blurphotolikedslr.beans;

import com.km.blurphotolikedslr.R;

public class Shape {
	/**
	 * Colour effects of the effect row, in order; each id is also the code handed to
	 * onEffectSelect.
	 */
	public static final int[] SHAPE_ARRAY = { R.drawable.btn_original_normal,
			R.drawable.btn_bw_normal, R.drawable.btn_sepia_normal,
			R.drawable.btn_old_normal };

	/**
	 * The very same array object as SHAPE_ARRAY, not a copy, so a write to one shows in the other.
	 */
	public static final int[] SHAPE_ARRAY_NORMAL = SHAPE_ARRAY;

	public static final int[] SHAPE_ARRAY_SELECTED = {
			R.drawable.btn_original_selected, R.drawable.btn_bw_selected,
			R.drawable.btn_sepia_selected, R.drawable.btn_old_selected };

	/**
	 * Button labels, in the same order as the normal and selected icons.
	 */
	public static final String[] TEXT_STRING = { "Original", "B&W", "Sepia",
			"Old" };

	/**
	 * Width in photo pixels of the border round the shape; the border slider starts at it.
	 */
	public static int borderWidth = 4;
}
