/*
 * Stand-in for the call SDK's client (com.cyvabex.cloud.lemon.MtcCli): keeps the client's state, the
 * logged-in user and the push parameters it was given. There is no call server; MtcApi.login logs in.
 * Results reach the app as the SDK sends them: local broadcasts named after the notification, with
 * the JSON details in the extra "extra_info".
 */
package com.cyvabex.cloud.lemon;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;

import java.util.Iterator;

public class MtcCli {
	/** Client states: not logged in, logged in and running. */
	public static final int STATE_IDLE = 0, STATE_RUNNING = 2;

	private static int state = STATE_IDLE;
	private static final JSONObject pushParms = new JSONObject();
	private static Context context;

	/** Keeps the application context that the notifications are sent through. */
	public static synchronized void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	/** Sends a notification; without init there is no one to tell. */
	static void notify(String name, JSONObject info) {
		Context c;
		synchronized (MtcCli.class) {
			c = context;
		}
		if (c != null) {
			LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent(name).putExtra("extra_info", info.toString()));
		}
	}

	public static synchronized int Mtc_CliGetState() {
		return state;
	}

	static synchronized void setState(int newState) {
		state = newState;
	}

	/** Renews the running client's registration; there is nothing to renew before login. */
	public static synchronized int Mtc_CliRefresh() {
		return state == STATE_RUNNING ? 0 : 1;
	}

	/** Merges the JSON object's keys into the push parameters. */
	public static synchronized int Mtc_CliSetPushParm(String parms) {
		try {
			JSONObject json = new JSONObject(parms);
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				pushParms.put(key, json.get(key));
			}
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}
}
