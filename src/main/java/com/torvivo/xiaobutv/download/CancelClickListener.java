/*
 * Dialog button handler for a running download: any click dismisses the dialog. The negative
 * button cancels the DownloadTask, and when that task's update info has forceUpdate above zero it
 * also sends the app-finish broadcast.
 */
package com.torvivo.xiaobutv.download;

import android.content.Context;
import android.content.DialogInterface;

import com.torvivo.xiaobutv.util.AppUtils;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateManager.DownloadTask task;

    CancelClickListener(UpdateManager.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                task.cancel(true);
                if (task.info.forceUpdate > 0) AppUtils.sendFinishBroadcast((Context) task.manager.context);
                break;

            default:
                break;
        }
    }
}
