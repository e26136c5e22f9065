/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.galnelix.logger;

import android.util.Log;

public final class AdsATALog {

	private static final String TAG = "AdsATALog";

	private AdsATALog() {
	}

	public static void i(final String message) {
		Log.i(TAG, message);
	}
}
