/*
 * Static helpers that read package, device and model details from the Android framework. Several
 * results are kept in AppConfig fields or a static field, and later calls return those stored
 * values. The class also hides the soft keyboard at once, or toggles it from a one-shot timer.
 */
package com.torvivo.xiaobutv.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.torvivo.xiaobutv.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class DeviceInfo {

	/**
	 * Starts as UNKNOWN so that getModel fills it from Build.MODEL on first use.
	 */
	private static String model = "UNKNOWN";

	/** Display size in pixels and density, filled by AppConfig.init. */
	public static int screenWidth;
	public static int screenHeight;
	public static float density = 3F;

	public static int getUid(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Returns 0 when this app's own package cannot be found.
		int uid = 0;
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			uid = appInfo.uid;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * 获取客服端的版本名称
	 */
	public static String getVersionName(Context context) {
		// If the lookup fails, pi is null and the resulting NullPointerException is swallowed, so
		// the previous AppConfig.versionName is kept; the check below makes the result non-null.
		try {
			PackageInfo pi = getPackageInfo2(context,null);
			AppConfig.versionName = pi.versionName;
		} catch (Exception e) {
		}
		if (AppConfig.versionName == null)
			AppConfig.versionName = "";
		return AppConfig.versionName;
	}

	/**
	 * 获取客服端的versionCode
	 */
	public static int getVersionCode(Context context) {
		int code = 0;
		try {
			PackageInfo pi = getPackageInfo2(context,null);
			code = pi.versionCode;
			AppConfig.versionCode = code;
		} catch (Exception e) {
			// Any failure resets AppConfig.versionCode to 0, and 0 is returned.
			AppConfig.versionCode = 0;
		}
		return AppConfig.versionCode;
	}

	public static PackageInfo getPackageInfo2(Context context,String packageName) {
		PackageInfo pi;
		try {
			// A null packageName means this app's own package; a package that is not found gives
			// null, which callers must handle.
			pi = context.getPackageManager().getPackageInfo(
					packageName==null?context.getPackageName():packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = null;
			e.printStackTrace();
		}
		return pi;
	}



	/**
	 * 获取手机的设备唯一code
	 */
	public static String getDeviceId2(Context context) {
		// The id is computed only while AppConfig.deviceId is null or empty, so an empty result is
		// tried again on the next call.
		if (AppConfig.deviceId == null || "".equals(AppConfig.deviceId)) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The telephony id is preferred and the Wi-Fi MAC address is the fallback; whichever
			// is used is stored as its MD5 hex, never raw.
			String deviceMac = telephonyManager.getDeviceId();
			if (TextUtils.isEmpty(deviceMac)) {
				WifiManager wifis = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifis.getConnectionInfo();
				if (wifiInfo != null) {
					deviceMac = wifiInfo.getMacAddress();
				}
			}
			AppConfig.deviceId = TextUtils.isEmpty(deviceMac) ? "" : Md5Util
					.md5(deviceMac);

		}
		return AppConfig.deviceId;
	}

	/**
	 * 获取系统设置的别名
	 */
	@SuppressLint("DefaultLocale")
	public static String getModel() {
		try {
			// The cached value is replaced only while it is null, empty or UNKNOWN in any letter
			// case, so the first non-null Build.MODEL is kept from then on.
			if (model == null || model.equals("")
					|| model.toUpperCase().equals("UNKNOWN")) {
				if (Build.MODEL != null)
					model = Build.MODEL;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static void scheduleKeyboardToggle(final Context context) {
		// The task cancels its own Timer in finally, so the timer thread ends after the single run
		// 200 ms later, even if the toggle throws.
		final Timer timer = new Timer();
		final KeyboardHider hider = new KeyboardHider(context);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					hider.run();
				} finally {
					timer.cancel();
				}
			}
		}, 200);
	}


	public static void hideKeyboard(Context context, IBinder windowToken) {
		// A null window token does nothing, and hiding is requested only while the input method is
		// active.
		if (windowToken != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
