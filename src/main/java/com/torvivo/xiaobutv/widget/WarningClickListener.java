/*
 * Handles the network warning dialog's buttons. It dismisses the dialog, then calls onConfirm for
 * the positive button and onCancel for the negative one. Any other button code only dismisses.
 */
package com.torvivo.xiaobutv.widget;

import android.content.DialogInterface;

class WarningClickListener implements DialogInterface.OnClickListener {
    final NetworkWarningDialog warning;

    WarningClickListener(NetworkWarningDialog dlg) {
        this.warning = dlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before either callback runs.
        dialog.dismiss();

        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            if (warning.callback != null) {
                warning.callback.onConfirm();
            }
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            if (warning.callback != null) {
                warning.callback.onCancel();
            }
            break;
        default:
            break;
        }
    }

}
