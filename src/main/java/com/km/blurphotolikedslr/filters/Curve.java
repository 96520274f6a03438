/*
 * Piecewise linear tone curve that CurvesFilter turns into a 256-entry lookup table.
 */
package com.km.blurphotolikedslr.filters;

/**
 * A tone curve through the points (x[i], y[i]), x rising, both in 0..1.
 */
public class Curve {
	public float[] x;
	public float[] y;

	/**
	 * The curve at 256 steps: entry v is the curve's value at v / 255, as 0..255, joining the
	 * points by straight lines and holding the end values beyond them.
	 */
	int[] makeTable() {
		int[] table = new int[256];
		int n = x.length;
		for (int v = 0, i = 0; v < 256; v++) {
			float t = v / 255f;
			// i only moves forward as t rises, so the whole table takes a single pass over the
			// points.
			while (i < n - 1 && x[i + 1] < t)
				i++;
			float value;
			if (t <= x[0])
				value = y[0];
			else if (i == n - 1)
				value = y[n - 1];
			else
				value = y[i] + (y[i + 1] - y[i]) * (t - x[i]) / (x[i + 1] - x[i]);
			// For example, EarlyBird red at v = 0 gives 0.1 * 255 = 25.5, which rounds to 26.
			table[v] = Math.max(0, Math.min(255, Math.round(value * 255)));
		}
		return table;
	}
}
