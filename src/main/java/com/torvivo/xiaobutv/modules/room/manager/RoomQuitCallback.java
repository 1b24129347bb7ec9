/*
 * Finishes the manager screen after a successful quit, first sending a local message that carries
 * key value 1. A failed quit keeps the screen open and shows a toast with the failure text and the
 * reason appended.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import android.os.Bundle;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.util.AppUtils;

class RoomQuitCallback implements DoneCallback {
    final RoomManagerActivity activity;

    RoomQuitCallback(RoomManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDone() {
        Bundle bundle = new Bundle();
        //RoomManagerActivity发送此封装消息
        bundle.putInt("broadcastreceiver_common_key", 1);
        activity.sendLocalMessage(bundle);
        activity.finish();
    }

    @Override
    public void onError(ApiException ex) {
        AppUtils.showToast(activity, activity.getResources().getString(R.string.room_quit_fail) + ":" + ex.reason);

    }
}
