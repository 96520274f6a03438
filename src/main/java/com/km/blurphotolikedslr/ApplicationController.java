/*
 * Application subclass holding one analytics Tracker for the whole process, built lazily under the
 * object's lock.
 */
package com.km.blurphotolikedslr;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class ApplicationController extends Application {
	private Tracker mTracker;

	/**
	 * The one analytics tracker of the app, made on first use.
	 */
	public synchronized Tracker getTracker() {
		if (mTracker == null)
			mTracker = new Tracker();
		return mTracker;
	}
}
