/*
 * Cancel handler bound to one PromoInfo: dismissing the dialog only has a side effect for a forced
 * update, where AppUtils is asked to finish the app using the UpdateManager's context.
 */
package com.torvivo.xiaobutv.download;

import android.content.Context;
import android.content.DialogInterface;

import com.torvivo.xiaobutv.util.AppUtils;

class CancelListener implements DialogInterface.OnCancelListener {
    final UpdateManager owner;
    final PromoInfo task;

    CancelListener(UpdateManager owner, PromoInfo task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 取消的同时如果下载模式大于0，需要退出应用
        if (task.forceUpdate > 0) AppUtils.sendFinishBroadcast((Context) owner.context);
    }
}
