package com.torvivo.xiaobutv.modules.room.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivo.xiaobutv.logging.Logger;

/**
 * Returned by createMessageReceiver(); it only logs each broadcast and takes no action.
 */
class RoomReceiver extends BroadcastReceiver {
    final RoomManagerActivity activity;

    RoomReceiver(RoomManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(RoomManagerActivity.TAG, "onReceive == broadcastReceiver");
    }
}
