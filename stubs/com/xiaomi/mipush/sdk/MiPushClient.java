/*
 * Stand-in for the Xiaomi push SDK's client. There is no push server: registering gives the app a
 * registration id of its own (kept in preferences) and reports the command result to the app's
 * PushMessageReceiver as the SDK does.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
		String regId = prefs.getString("regId", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString();
			prefs.edit().putString("regId", regId).apply();
		}
		sendResult(context, "register", regId);
	}

	public static void unregisterPush(Context context) {
		context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().remove("regId").apply();
		sendResult(context, "unregister", null);
	}

	private static void sendResult(Context context, String command, String argument) {
		ArrayList<String> arguments = new ArrayList<String>();
		if (argument != null) {
			arguments.add(argument);
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
		intent.putExtra(MiPushCommandMessage.COMMAND, command);
		intent.putExtra(MiPushCommandMessage.RESULT_CODE, 0L);
		intent.putStringArrayListExtra(MiPushCommandMessage.ARGUMENTS, arguments);
		context.sendBroadcast(intent);
	}
}
