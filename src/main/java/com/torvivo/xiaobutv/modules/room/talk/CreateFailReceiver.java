/*
 * Receives the conference-create failure broadcast. It unregisters itself, and if a room is still
 * set it posts event 72089602 and logs out of LoginDelegate.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvabex.cloud.juslogin.LoginDelegate;

class CreateFailReceiver extends BroadcastReceiver {
    final FriendListBinder helper;

    CreateFailReceiver(FriendListBinder helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.broadcastManager.unregisterReceiver(helper.createFailReceiver);
        if (helper.room == null) {
            helper.log("mCurrentItem null");
            return;
        }
        helper.log("mCreateFailCall");
        // 72089602 is the same event code posted on the other error branches of the talk classes.
        helper.notifyEvent(72089602, new Object[0]);
        LoginDelegate.logout();
    }
}
