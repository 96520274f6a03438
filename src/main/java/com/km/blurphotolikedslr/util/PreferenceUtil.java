/*
 * Saves and reads two on/off magnify settings, one for cutting and one for advanced editing. They
 * live in a private SharedPreferences file named after the app_name string. The setters use
 * commit, which writes synchronously. The getters return true when a setting has never been
 * stored.
 */
package com.km.blurphotolikedslr.util;

import android.content.Context;

import com.km.blurphotolikedslr.R;

public class PreferenceUtil {
	private static final String EXTRA_ENABLE_MAGNIFY_ON_CUT = "cut magnify enable";
	private static final String EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT = "advance edit magnify enable";

	public static void setEnableMagnifyOnCut(Context context,
			boolean isEnable) {
		// The boolean returned by commit is ignored, so a failed write goes unnoticed.
		context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE).edit()
				.putBoolean(EXTRA_ENABLE_MAGNIFY_ON_CUT, isEnable).commit();
	}

	public static void setEnableMagnifyOnAdvanceEdit(Context context,
			boolean isEnable) {
		context.getSharedPreferences(context.getString(R.string.app_name),
				Context.MODE_PRIVATE).edit()
				.putBoolean(EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT, isEnable)
				.commit();
	}

	public static boolean isMagnifyEnableOnCut(Context context) {

		return context
				.getSharedPreferences(context.getString(R.string.app_name),
						Context.MODE_PRIVATE).getBoolean(
						EXTRA_ENABLE_MAGNIFY_ON_CUT, true);

	}

	public static boolean isMagnifyEnableOnAdvanceEdit(Context context) {

		return context
				.getSharedPreferences(context.getString(R.string.app_name),
						Context.MODE_PRIVATE).getBoolean(
						EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT, true);

	}

}
