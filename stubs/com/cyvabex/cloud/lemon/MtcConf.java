/*
 * Stand-in for the call SDK's conferences (com.cyvabex.cloud.lemon.MtcConf). The conferences live in
 * this process (the call server is not had): each has a number, a URI, a capacity and the URIs of
 * the users in it. Calls need a logged-in client; create, query and join answer with the SDK's
 * notifications (see MtcCli.notify) and their JSON keys. A join returns the participation's handle.
 */
package com.cyvabex.cloud.lemon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class MtcConf {
	/** MtcConfReasonKey of a leave: left on request, or dropped because the client logged out. */
	static final int REASON_LEAVE = 2, REASON_OFFLINE = 4;

	private static class Conf {
		int number, capacity;
		String uri, title;
		/** User URI to whether the conference forwards that user's media. */
		final Map<String, Boolean> users = new LinkedHashMap<>();
	}

	private static class Partp {
		Conf conf;
		String userUri;
	}

	private static final Map<Integer, Conf> byNumber = new HashMap<>();
	private static final Map<Integer, Partp> byHandle = new HashMap<>();
	private static int nextNumber = 100000 + new Random().nextInt(800000), nextHandle = 1;

	public static synchronized int Mtc_ConfCreateEx(int cookie, String title, boolean video, String params) {
		if (MtcCli.Mtc_CliGetState() != MtcCli.STATE_RUNNING) {
			return 1;
		}
		Conf conf = new Conf();
		conf.number = nextNumber++;
		conf.uri = "conf" + conf.number + "@" + MtcUser.DOMAIN;
		conf.title = title;
		conf.capacity = params == null ? 16 : json(params).optInt("MtcConfCapacityKey", 16);
		byNumber.put(conf.number, conf);
		MtcCli.notify("MtcConfCreateOkNotification", put(put(new JSONObject(), "MtcConfUriKey", conf.uri),
				"MtcConfNumberKey", String.valueOf(conf.number)));
		return 0;
	}

	public static synchronized int Mtc_ConfQuery(int cookie, int number) {
		if (MtcCli.Mtc_CliGetState() != MtcCli.STATE_RUNNING) {
			return 1;
		}
		Conf conf = byNumber.get(number);
		JSONObject info = put(new JSONObject(), "MtcConfNumberKey", String.valueOf(number));
		if (conf == null) {
			MtcCli.notify("MtcConfQueryDidFailNotification", info);
		} else {
			MtcCli.notify("MtcConfQueryOkNotification", put(info, "MtcConfUriKey", conf.uri));
		}
		return 0;
	}

	/** Returns the handle of the participation, or -1 (with a join failure notification). */
	public static synchronized int Mtc_ConfJoin(String uri, int cookie) {
		Conf conf = null;
		for (Conf c : byNumber.values()) {
			if (c.uri.equals(uri)) {
				conf = c;
			}
		}
		String user = MtcProvDb.Mtc_ProvDbGetCurProfUser();
		if (MtcCli.Mtc_CliGetState() != MtcCli.STATE_RUNNING || conf == null || conf.users.size() >= conf.capacity) {
			MtcCli.notify("MtcConfJoinDidFailNotification", put(new JSONObject(), "MtcConfUriKey", uri));
			return -1;
		}
		Partp partp = new Partp();
		partp.conf = conf;
		partp.userUri = MtcUser.uriOf(user);
		conf.users.put(partp.userUri, false);
		int handle = nextHandle++;
		byHandle.put(handle, partp);
		JSONArray list = new JSONArray();
		for (String userUri : conf.users.keySet()) {
			list.put(put(new JSONObject(), "MtcConfUserUriKey", userUri));
		}
		MtcCli.notify("MtcConfJoinOkNotification", put(put(new JSONObject(), "MtcConfUriKey", uri), "MtcConfPartpLstKey", list));
		return handle;
	}

	public static synchronized int Mtc_ConfLeave(int handle) {
		return leave(handle, REASON_LEAVE) ? 0 : 1;
	}

	/** Drops every participation, as the server does when the client logs out. */
	static synchronized void leaveAll() {
		for (Integer handle : byHandle.keySet().toArray(new Integer[0])) {
			leave(handle, REASON_OFFLINE);
		}
	}

	private static boolean leave(int handle, int reason) {
		Partp partp = byHandle.remove(handle);
		if (partp == null) {
			return false;
		}
		partp.conf.users.remove(partp.userUri);
		MtcCli.notify("MtcConfDidLeaveNotification", put(put(new JSONObject(), "MtcConfUriKey", partp.conf.uri),
				"MtcConfReasonKey", reason));
		return true;
	}

	/** MtcConfCmdStartForward / MtcConfCmdStopForward turn forwarding of the user's media on or off. */
	public static synchronized int Mtc_ConfCommand(int handle, String command, String params) {
		Partp partp = byHandle.get(handle);
		String userUri = json(params).optString("MtcConfUserUriKey");
		if (partp == null || !partp.conf.users.containsKey(userUri)) {
			return 1;
		}
		if ("MtcConfCmdStartForward".equals(command) || "MtcConfCmdStopForward".equals(command)) {
			partp.conf.users.put(userUri, "MtcConfCmdStartForward".equals(command));
			return 0;
		}
		return 1;
	}

	/** Sending needs a participation; there is no media to send. */
	public static synchronized int Mtc_ConfStartSend(int handle, int media) {
		return byHandle.containsKey(handle) ? 0 : 1;
	}

	public static synchronized int Mtc_ConfStopSend(int handle, int media) {
		return byHandle.containsKey(handle) ? 0 : 1;
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static JSONObject put(JSONObject json, String key, Object value) {
		try {
			return json.put(key, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
