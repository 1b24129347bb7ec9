/*
 * Stand-in for the push SDK's local push. There is no push server of this SDK here: starting it records
 * which app it runs for and logs it; a second start for the same app changes nothing.
 */
package com.qihoo.pushsdk.local;

import android.content.Context;

import com.qihoo.pushsdk.util.PushLogger;

public class LocalPushManager {
	private static String runningFor;

	public static synchronized void start(Context context, PushInitParam param) {
		if (param.appId.equals(runningFor)) {
			return;
		}
		runningFor = param.appId;
		PushLogger.log("LocalPushManager", "local push started for " + param.appId);
	}
}
