/*
 * Stand-in for the Xiaomi push SDK's receiver base class. MiPushClient's results arrive as broadcasts of
 * ACTION to the app's subclass (declared in the manifest for that action) and are handed to its callbacks.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(MiPushCommandMessage.COMMAND)) {
			onCommandResult(context, new MiPushCommandMessage(intent));
		} else {
			onReceiveMessage(context, new MiPushMessage());
		}
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
