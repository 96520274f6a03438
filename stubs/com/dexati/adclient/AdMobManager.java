package com.dexati.adclient;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the ad client, an ad service that is not rebuilt here. No ad is ready unless a
 * test's own call to setReady makes one ready; show() uses it up.
 */
public class AdMobManager {
	private static boolean ready;

	public static void setReady(boolean isReady) {
		ready = isReady;
	}

	public static boolean isReady(Application application) {
		return ready;
	}

	public static void show() {
		Log.i("AdMobManager", "ad shown");
		ready = false;
	}
}
