/*
 * Stand-in for the push SDK's keep-alive manager: holds the parameters that restart the local push, made
 * for the app it runs in.
 */
package com.qihoo.pushsdk.keepalive;

import android.content.Context;

import com.qihoo.pushsdk.local.PushInitParam;

public class KeepAliveManager {
	private static KeepAliveManager instance;
	private final PushInitParam param;

	private KeepAliveManager(Context context) {
		param = new PushInitParam(context.getPackageName());
	}

	public static synchronized KeepAliveManager getInstance(Context context) {
		if (instance == null) {
			instance = new KeepAliveManager(context);
		}
		return instance;
	}

	public PushInitParam getPushInitParam() {
		return param;
	}
}
