/*
 * Stand-in for the call SDK's logging helper.
 */
package com.cyvabex.cloud.lemon;

import android.util.Log;

public class MtcUtil {
	public static void Mtc_AnyLogInfoStr(String tag, String info) {
		Log.i(tag, info);
	}
}
