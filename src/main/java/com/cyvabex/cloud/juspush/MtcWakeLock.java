package com.cyvabex.cloud.juspush;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake for a while after a push arrives, so the client can log in.
 */
public class MtcWakeLock {

    public static void acquire(Context context, long timeout) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "juspush:MtcWakeLock");
        wakeLock.acquire(timeout);
    }
}
