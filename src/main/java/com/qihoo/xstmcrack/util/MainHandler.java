/*
 * Lazily creates one Handler bound to the main looper and returns it on later calls, so posted
 * work runs on the UI thread.
 */
package com.qihoo.xstmcrack.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

	private static Handler mainHandler = null;

	public static Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}

		return mainHandler;
	}
}
