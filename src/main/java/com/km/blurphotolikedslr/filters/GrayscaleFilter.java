/*
 * Turns each pixel gray by a weighted luminance and keeps its alpha.
 */
package com.km.blurphotolikedslr.filters;

/**
 * A filter which converts to grayscale
 */
public class GrayscaleFilter extends PointFilter {

	public GrayscaleFilter() {
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int a = rgb & 0xff000000;
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		// The weights add up to 256, so >>8 divides by 256: white gives (255*256)>>8 = 255.
		int lum = (r * 77 + g * 151 + b * 28) >> 8;
		return a | (lum << 16) | (lum << 8) | lum;
	}

	public String toString() {
		return "Colors/Grayscale";
	}
}
