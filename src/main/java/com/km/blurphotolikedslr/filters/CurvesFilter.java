/*
 * Per-channel lookup filter: setCurves must run first, because filterRGB reads the three tables it
 * builds.
 */
package com.km.blurphotolikedslr.filters;

/**
 * Maps red, green and blue each through its own curve; alpha is kept.
 */
public class CurvesFilter extends PointFilter {
	private int[] rTable, gTable, bTable;

	public CurvesFilter() {
		// Set because filterRGB ignores x and y.
		canFilterIndexColorModel = true;
	}

	/**
	 * One curve per channel, in red, green, blue order.
	 */
	public void setCurves(Curve[] curves) {
		rTable = curves[0].makeTable();
		gTable = curves[1].makeTable();
		bTable = curves[2].makeTable();
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int r = rTable[(rgb >> 16) & 0xff];
		int g = gTable[(rgb >> 8) & 0xff];
		int b = bTable[rgb & 0xff];
		// The alpha bits pass through untouched; for example, an alpha of 0x80 stays 0x80.
		return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
	}
}
