/*
 * One-shot TimerTask that toggles the soft keyboard through InputMethodManager, using the given
 * context.
 */
package com.torvivo.xiaobutv.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class KeyboardHider extends TimerTask {
	final Context context;

	KeyboardHider(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
		// This toggles rather than hides: a visible keyboard is hidden, but a hidden one may be
		// shown.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
