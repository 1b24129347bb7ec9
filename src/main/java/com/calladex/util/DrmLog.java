/*
 * Writes tagged messages to the Android debug log.
 */
package com.calladex.util;

import android.util.Log;

public class DrmLog {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

}
