/*
 * Handles a dialog button click by clearing the first-enter-private-room flag in AppPreferences
 * and then dismissing the dialog; roomActivity is stored but never read here.
 */
package com.torvivo.xiaobutv.modules.room;

import android.app.Dialog;
import android.view.View;

import com.torvivo.xiaobutv.core.prefs.AppPreferences;

class DismissClickListener implements View.OnClickListener {
	final RoomActivity roomActivity;
	final AppPreferences listener;
	final Dialog dialog;

	DismissClickListener(RoomActivity roomActivity, AppPreferences listener,
			Dialog dialog) {
		this.roomActivity = roomActivity;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		listener.setFirstEnterPrivateRoom(false);
		dialog.dismiss();
	}
}
