package com.qihoo.miop.utils;

import android.util.Log;

/**
 * Logger of the push transport: every message goes to logcat under one tag while DEBUG is on.
 */
public class LogUtils {
	public static boolean DEBUG = false;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d("miop", msg);
		}
	}
}
