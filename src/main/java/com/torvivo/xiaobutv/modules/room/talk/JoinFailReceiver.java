/*
 * Reacts once to a failed conference join: it unregisters itself from the binder's broadcast
 * manager, logs, and posts event 72089602 with no arguments through the binder.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class JoinFailReceiver extends BroadcastReceiver {
    final FriendListBinder outer;
    
    JoinFailReceiver(FriendListBinder outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.outer.broadcastManager.unregisterReceiver(this.outer.joinFailReceiver);
        this.outer.log("JoinFailCall");
        this.outer.notifyEvent(72089602, new Object[0]);
    }
}
