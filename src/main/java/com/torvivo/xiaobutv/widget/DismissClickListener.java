/*
 * Dismisses whichever dialog delivers the click, no matter which button was pressed.
 */
package com.torvivo.xiaobutv.widget;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final CustomDialog dialog;

    DismissClickListener(CustomDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
