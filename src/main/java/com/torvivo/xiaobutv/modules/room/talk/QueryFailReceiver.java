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
        // Unregistered first, so onQueryFailed runs at most once per registration.
        this.outer.context.unregisterReceiver(this.outer.queryFailReceiver);
        this.outer.log("QueryFailCall");
        this.outer.onQueryFailed();
    }
}
