/*
 * Click handler for a dialog's close view: it dismisses the dialog first, then reports to the
 * optional listener with R.id.btnClose as the which value.
 */
package com.torvivo.xiaobutv.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.torvivo.xiaobutv.R;

final class DialogClickListener implements View.OnClickListener {
	final Dialog dialog;
	final DialogInterface.OnClickListener listener;

	DialogClickListener(Dialog dialog,
			DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (listener != null) {
			// Listeners must compare which against R.id.btnClose, not against the DialogInterface
			// BUTTON_ constants.
			listener.onClick(dialog, R.id.btnClose);
		}

	}
}
