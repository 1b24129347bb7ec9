// Stand-in for the closed Umeng analytics SDK (com.umeng.analytics.MobclickAgent): there is no
// analytics service here, so sessions, events and error reports are written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId + " channel=" + AnalyticsConfig.channel);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session pause " + context.getClass().getName());
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "error report channel=" + AnalyticsConfig.channel + "\n" + error);
    }
}
