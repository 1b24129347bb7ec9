package com.torvivo.xiaobutv.modules.room.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QueryFailReceiver extends BroadcastReceiver {
    final FriendListBinder outer;

    QueryFailReceiver(FriendListBinder outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistered first, so createCall runs at most once per registration: a failed query means
        // there is no conference yet.
        this.outer.broadcastManager.unregisterReceiver(this.outer.queryFailReceiver);
        this.outer.log("QueryFailCall");
        this.outer.createCall();
    }
}
