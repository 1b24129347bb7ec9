/*
 * Watches the system connectivity broadcast and tells registered ApiCallback listeners when the
 * classified network type changes. register() hooks the receiver to CONNECTIVITY_ACTION and
 * dispatches once at once; after that, onReceive dispatches on each broadcast. dispatchStateChange
 * compares getNetworkType with the last type seen, then calls each listener with the old and new
 * type. The listener set is guarded by its own lock. The static helpers derive their answers from
 * getNetworkType.
 */
package com.torvivo.xiaobutv.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.HashSet;
import java.util.Locale;

public class NetworkMonitor extends BroadcastReceiver {
	

	private static NetworkMonitor instance;
	private Context appContext;

	/**
	 * Detaches from the previously stored context before registering, so calling register twice
	 * does not leave two registrations. The first dispatch runs before appContext is stored.
	 */
	public void register(Context context) {
		if(this.appContext != null) {
			unregister(this.appContext);
		}
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		dispatchStateChange(context);
		this.appContext = context;
	}
	
	public void unregister(Context context) {
		AppUtils.unregisterReceiverSafely(context, this);
	}

	/**
	 * Created on first call and shared after that.
	 */
	public static NetworkMonitor getInstance() {
		if (instance == null)
			instance = new NetworkMonitor();
		return instance;
	}

	private final HashSet<ApiCallback> listeners = new HashSet<ApiCallback>();
	/**
	 * Starts as "", so the first real type always counts as a change and listeners get "" as the
	 * old type.
	 */
	private String networkState = "";
	private boolean registered = false;

	private void dispatchStateChange(Context context) {
		String state = getNetworkType(context);
		// A broadcast that repeats the current type, for example wifi after wifi, notifies nobody.
		if (!networkState.equals(state) && !TextUtils.isEmpty(state)) {
			Logger.e("network", "网络状态变化为: " + state + ",  之前的状态是: " + (networkState == null ? "null" : networkState));
			HashSet<ApiCallback> listeners;
			// 复制一份监听者，避免回调时修改集合
			synchronized (this.listeners) {
				// Iterating a copy lets a callback add or remove listeners without a
				// ConcurrentModificationException, and the lock is not held while callbacks run.
				listeners = new HashSet<ApiCallback>(this.listeners);
			}
			for (ApiCallback listener : listeners) {
				// An exception from one listener is printed, and the remaining listeners still
				// run.
				try {
					listener.onResult(context, networkState, state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if("wifi".equals(state)) {
			}
			// Updated only after the callbacks, so during onResult the field still holds the old
			// type.
			networkState = state;
		}
	}

	/* BroadcastReceiver */

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			dispatchStateChange(context);
		}
	}

	public void addListener(ApiCallback listener) {
		synchronized (listeners) {
			// A second add of the same listener keeps one entry, so it is called once per change.
			if (!this.listeners.contains(listener))
				this.listeners.add(listener);
		}
	}

	public void removeListener(ApiCallback listener) {
		synchronized (listeners) {
			this.listeners.remove(listener);
		}
	}

	public static boolean isConnected(Context context) {
		// True for wifi and for every mobile class, including other_mobile.
		return !getNetworkType(context).equals("not-connected");
	}

	public static boolean isMobileNetwork(Context context) {
		String network = getNetworkType(context);
		// True for 2g, 3g, 4g and other_mobile.
		return !network.equals("unknown") && !network.equals("wifi") && !network.equals("not-connected");
	}

	/**
	 * wifi, 2g, 3g, 4g, other_mobile， 或者为 not-connected
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which leaves the result as not-connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		String result = "not-connected";

		if (info != null && info.isAvailable() && info.isConnected()) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				result = "wifi";
				break;
			// Every type except TYPE_WIFI reaches the subtype checks, including non-mobile types.
			default:
				// Classified by prefix on the lowercased subtype name. Locale.US keeps this
				// independent of the device language. For example, "HSPA+" gives "3g", while
				// "HSUPA" matches no prefix and gives "other_mobile", as does a network without a
				// subtype name (Robolectric reports one).
				String subType = String.valueOf(info.getSubtypeName()).toLowerCase(Locale.US);
				if(subType.startsWith("gsm") || subType.startsWith("gprs") || subType.startsWith("edge")) {
					result = "2g";
				} else if(subType.startsWith("cdma") || subType.startsWith("umts") || subType.startsWith("hsdpa") || subType.startsWith("hspa+") || subType.startsWith("hspa")) {
					result = "3g";
				} else if(subType.startsWith("lte") || subType.startsWith("umb")) {
					result = "4g";
				} else {
					result = "other_mobile";
				}
				break;
			}
		}

		return result;
	}

	public static boolean isWifi(Context context) {
		return "wifi".equals(getNetworkType(context));
	}
}
