/*
 * Stand-in for the call SDK's login helper (com.cyvabex.cloud.juslogin.LoginDelegate). Logging in
 * first asks the app for an auth code: Callback.mtcAuthRequire(id, nonce) with the user id and a
 * fresh nonce. The app gets the code from its own server (Chat.initTalkSign) and hands it to
 * promptAuthCode; it is accepted when it is the sign that server issues, the MD5 hex of
 * "<id>:<nonce>:<uid>". The password and call server address are not checked (no call server is
 * had). Callbacks run on the main thread.
 */
package com.cyvabex.cloud.juslogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcApi;
import com.cyvabex.cloud.lemon.MtcCli;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class LoginDelegate {

	public interface Callback {
		void mtcLoginOk();

		void mtcLoginDidFail();

		void mtcLogoutOk();

		void mtcLogouted();

		void mtcAuthRequire(String id, String nonce);
	}

	private static String appKey;
	private static Callback callback;
	private static String loginUid, loginServer, nonce;

	public static synchronized void init(Context context, String key) {
		appKey = key;
		MtcCli.init(context);
	}

	/** The stand-in keeps no login across starts, so there is nothing to log in automatically. */
	public static void setAutoLogin(boolean autoLogin) {
	}

	public static synchronized void setCallback(Callback cb) {
		callback = cb;
	}

	/** Starts a login; false when the SDK was not initialised with an app key or no user is given. */
	public static synchronized boolean login(String uid, String password, String server) {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(uid)) {
			return false;
		}
		loginUid = uid;
		loginServer = server;
		nonce = new BigInteger(64, new SecureRandom()).toString(16);
		final String id = uid, n = nonce;
		post(new Runnable() {
			@Override
			public void run() {
				Callback cb = current();
				if (cb != null) {
					cb.mtcAuthRequire(id, n);
				}
			}
		});
		return true;
	}

	public static synchronized void promptAuthCode(String code) {
		if (loginUid == null) {
			return;
		}
		final boolean ok = md5(loginUid + ":" + nonce + ":" + loginUid).equals(code) && MtcApi.login(loginUid, loginServer) == 0;
		loginUid = null;
		post(new Runnable() {
			@Override
			public void run() {
				Callback cb = current();
				if (cb != null) {
					if (ok) {
						cb.mtcLoginOk();
					} else {
						cb.mtcLoginDidFail();
					}
				}
			}
		});
	}

	/** Logs a running client out (mtcLogoutOk follows); false when it was not logged in. */
	public static boolean logout() {
		if (!MtcApi.logout()) {
			return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				Callback cb = current();
				if (cb != null) {
					cb.mtcLogoutOk();
				}
			}
		});
		return true;
	}

	private static synchronized Callback current() {
		return callback;
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	private static String md5(String text) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				out.append(String.format("%02x", b));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
