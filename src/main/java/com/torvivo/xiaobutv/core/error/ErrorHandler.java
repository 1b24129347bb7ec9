/*
 * Maps failures to result codes. For code 10011 it resets the user and shows a tip on the main
 * thread, at most once per two-minute window shared by all threads.
 */
package com.torvivo.xiaobutv.core.error;

import android.os.Handler;
import android.os.Looper;

import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.logging.Logger;

public class ErrorHandler {
	private static final Object lock          = new Object();
	private static long         lastLoginTime = -1;

	/**
	 * Any other code maps to 1001, including -1 for null or a non-ApiException.
	 */
	public static int resolveErrorCode(Throwable t) {
		int error = getErrorCode(t);
		int code;
		switch (error) {
			case 10011:{
				code = handleTokenExpired(t);
			}
			break;
			
			default:{
				code = 1001;
			}
			break;
		}
		
		return code;
	}

	private static int handleTokenExpired(Throwable t) {		
		synchronized (lock) {
			// 2*60*1000 ms is 120000 ms. lastLoginTime starts at -1, so the first call always
			// passes.
			if ((System.currentTimeMillis() - lastLoginTime) > 2*60*1000) {
				// Set before the reset, so the window starts even if resetUser throws. Such a
				// failure is swallowed, and the tip is then not posted.
				lastLoginTime = System.currentTimeMillis();
				try {
					AppDataManager.getInstance().resetUser();
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new TokenExpiredTip());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				Logger.e("network", "上次登录 " + (System.currentTimeMillis() - lastLoginTime));
			}
			// Returned whether or not the reset ran.
			return 1000;
		}
	}

	public static int getErrorCode(Throwable t) {
		int code = -1;
		if (t != null && t instanceof ApiException) {
			ApiException ae = (ApiException) t;
			// An HTTP response code takes precedence over the code field.
			if (ae.response != null) {
				code = ae.response.code();
			} else {
				code = ae.code;
			}
		}

		return code;
	}
}
