/*
 * Stand-in for the push SDK's logger.
 */
package com.qihoo.pushsdk.util;

import android.util.Log;

public class PushLogger {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
