/*
 * Two-button dialog handler raised from a DownloadTask: any click dismisses the dialog, and the
 * positive button starts downloadApk for the given PromoInfo through the task's manager.
 */
package com.torvivo.xiaobutv.download;

import android.content.Context;
import android.content.DialogInterface;

import com.torvivo.xiaobutv.util.AppUtils;

class DialogClickListener implements DialogInterface.OnClickListener {
    final UpdateManager.DownloadTask owner;
    final PromoInfo task;

    DialogClickListener(UpdateManager.DownloadTask owner, PromoInfo task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                owner.manager.downloadApk(task);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                // The forced-update check reads the running task's own info rather than the
                // PromoInfo field passed to this listener.
                if (owner.info.forceUpdate > 0) AppUtils.sendFinishBroadcast((Context) owner.manager.context);
                break;

            default:
                break;
        }
    }
}
