/*
 * Network warning callback: confirming builds a new DownloadTask for the PromoInfo, stores it in
 * UpdateManager's static downloadTask, and starts it with the URL and the target file's absolute
 * path; cancelling does nothing.
 */
package com.torvivo.xiaobutv.download;

import java.io.File;

import com.torvivo.xiaobutv.widget.NetworkWarningDialog;

class ExecuteCallback implements NetworkWarningDialog.WarningCallback {
    final UpdateManager owner;
    final PromoInfo task;
    final File file;

    ExecuteCallback(UpdateManager owner, PromoInfo task, File file) {
        this.owner = owner;
        this.task = task;
        this.file = file;
    }

    @Override
    public void onConfirm() {
        UpdateManager.downloadTask = owner.new DownloadTask(owner.context, task);
        UpdateManager.downloadTask.executeSafely(new String[]{task.url, file.getAbsolutePath()});
    }

    @Override
    public void onCancel() {
    }
}
