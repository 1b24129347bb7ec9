/*
 * Stand-in for the call SDK's background service (com.cyvabex.cloud.juspush.MtcService) that keeps the
 * call client alive; the client stand-in (lemon.MtcCli) needs no process of its own, so it only runs.
 */
package com.cyvabex.cloud.juspush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MtcService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
