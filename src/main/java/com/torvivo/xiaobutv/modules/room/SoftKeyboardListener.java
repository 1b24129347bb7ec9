/*
 * Forwards the soft keyboard's open state and height to the activity's video view first, then to
 * its back handler together with the activity's current orientation.
 */
package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.modules.room.softkey.KeyboardVisibilityListener;

class SoftKeyboardListener implements KeyboardVisibilityListener {
	final RoomActivity activity;

	SoftKeyboardListener(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisibilityChanged(boolean isOpen, int keyboardHeight) {
		activity.videoView.onKeyboardVisibilityChanged(isOpen, keyboardHeight);
		activity.backHandler.onSoftKeyboardChanged(isOpen, keyboardHeight,
				activity.orientation);
	}
}
