/*
 * Decides at construction how a network-using action proceeds. With no connection it shows an
 * error toast, on a mobile network it asks for confirmation in a dialog, and on any other
 * connection it calls onConfirm at once. The dialog's buttons reach the callback through
 * WarningClickListener.
 */
package com.torvivo.xiaobutv.widget;

import android.app.Dialog;
import android.content.Context;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.net.NetworkMonitor;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;

public class NetworkWarningDialog {

	private Dialog dialog;
	private Context context;

	WarningCallback callback;

	/**
	 * resId is the string inserted into the prompt as the network type. resId2 is passed to
	 * DialogUtils.createDialog just before the cancel label.
	 */
	public NetworkWarningDialog(Context c, int resId, int resId2, WarningCallback callback) {
		this.context = c;
		this.callback = callback;

		if (!NetworkMonitor.isConnected(c)) {
			AppUtils.showToastRes(c, R.string.common_error_unkown);
		} else if (NetworkMonitor.isConnected(c) && NetworkMonitor.isMobileNetwork(c)) {
			showWarningDialog(c.getString(resId), resId2);
		} else {
			// onConfirm runs synchronously inside the constructor, before the caller receives the
			// instance.
			if (this.callback != null) {
				this.callback.onConfirm();
			}
		}
	}

	private void showWarningDialog(String networkType, int resId) {
		dialog = DialogUtils.createDialog(this.context, context.getString(R.string.net_traffic_warning),
				context.getString(R.string.net_traffic_prompt, networkType), resId, R.string.common_cancel,
				new WarningClickListener(this), true, true);
		dialog.show();
	}

	public interface WarningCallback {
		public void onConfirm();

		public void onCancel();
	}
}
