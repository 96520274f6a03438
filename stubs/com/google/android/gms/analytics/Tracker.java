package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics tracker (Play services analytics is not served here): logs each hit
 * it is sent, under the tag "Tracker", with the screen name set last.
 */
public class Tracker {
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		// Only logs; the real Tracker dispatches hits to Analytics.
		Log.i("Tracker", screenName + " " + params);
	}
}
