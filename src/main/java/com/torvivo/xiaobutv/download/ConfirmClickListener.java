/*
 * Click handler for the update prompt: every click dismisses the dialog. Only the positive button
 * goes further, passing the PromoInfo to UpdateManager.downloadApk, while the negative button just
 * closes the prompt.
 */
package com.torvivo.xiaobutv.download;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    final PromoInfo task;

    ConfirmClickListener(UpdateManager owner, PromoInfo task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            // 确认后下载apk
            case DialogInterface.BUTTON_POSITIVE:
                owner.downloadApk(task);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            default:
                break;
        }
    }
}
