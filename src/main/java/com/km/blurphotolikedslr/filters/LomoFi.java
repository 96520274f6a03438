/*
 * S curves on all three channels raise contrast, and blue is also held within 0.05..0.92, so
 * before the vignette black becomes (0, 0, 13) and white becomes (255, 255, 235).
 */
package com.km.blurphotolikedslr.filters;

import android.graphics.Bitmap;

/**
 * Strong contrast on an S curve with a vignette, as of a toy camera.
 */
public class LomoFi extends Filter {
	public Bitmap transform(Bitmap image) {
		return transform(image, new float[][] {
				{ 0f, 0.25f, 0.75f, 1f }, { 0f, 0.12f, 0.9f, 1f },
				{ 0f, 0.25f, 0.75f, 1f }, { 0f, 0.12f, 0.9f, 1f },
				{ 0f, 0.25f, 0.75f, 1f }, { 0.05f, 0.15f, 0.8f, 0.92f } });
	}
}
