/*
 * Lets a room layout ask whether chat is visible and report soft keyboard changes with height and
 * orientation.
 */
package com.torvivo.xiaobutv.modules.room;

public interface RoomLayoutListener {
	boolean isChatVisible();

	void onSoftKeyboardChanged(boolean opened, int keyboardHeight,
			int orientation);
}
