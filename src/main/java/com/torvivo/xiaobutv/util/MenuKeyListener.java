/*
 * Dialog key listener that consumes the search key so it never reaches the dialog; every other key
 * returns false and is handled normally.
 */
package com.torvivo.xiaobutv.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			return true;
		}
		return false;
	}
}
