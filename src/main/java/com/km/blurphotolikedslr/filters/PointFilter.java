/*
 * Base for per-pixel filters: a subclass supplies filterRGB, and filter walks the image in
 * row-major order, passing each pixel's coordinates along.
 */
package com.km.blurphotolikedslr.filters;

/**
 * A filter that maps each pixel on its own, through filterRGB.
 */
public abstract class PointFilter {

	/**
	 * True when the filter gives the same result whatever the pixel's position, so it could be
	 * run on a colour table alone.
	 */
	protected boolean canFilterIndexColorModel = false;

	public abstract int filterRGB(int x, int y, int rgb);

	/**
	 * Returns a new array of width x height ARGB pixels, each mapped by filterRGB.
	 */
	public int[] filter(int[] pixels, int width, int height) {
		// pixels must hold at least width * height entries; the input array is never written.
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				out[i] = filterRGB(x, y, pixels[i]);
			}
		}
		return out;
	}
}
