/*
 * Applies its curve points through the base Filter; before the vignette, white becomes (255, 235,
 * 194) and black becomes (26, 15, 31).
 */
package com.km.blurphotolikedslr.filters;

import android.graphics.Bitmap;

/**
 * Warm and faded: lifted shadows, softer blues, a light vignette.
 */
public class EarlyBird extends Filter {
	public Bitmap transform(Bitmap image) {
		return transform(image, new float[][] {
				{ 0f, 0.25f, 0.5f, 0.75f, 1f }, { 0.1f, 0.35f, 0.62f, 0.85f, 1f },
				{ 0f, 0.5f, 1f }, { 0.06f, 0.52f, 0.92f },
				{ 0f, 0.5f, 1f }, { 0.12f, 0.42f, 0.76f } });
	}
}
