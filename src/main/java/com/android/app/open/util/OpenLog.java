package com.android.app.open.util;

import android.util.Log;

/**
 * The app's log, written to Android's log.
 */
public class OpenLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
