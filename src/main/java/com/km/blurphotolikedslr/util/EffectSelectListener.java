/*
 * Callback that the effect menus use to report the id of the tapped item.
 */
package com.km.blurphotolikedslr.util;

public interface EffectSelectListener {
	void onEffectSelect(int effect);
}
