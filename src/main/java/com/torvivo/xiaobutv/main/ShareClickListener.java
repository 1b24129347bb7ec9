/*
 * Click handler for the add button, shown only on the room tab, that opens ShareRoomActivity with
 * all three arguments null.
 */
package com.torvivo.xiaobutv.main;

import android.view.View;

import com.torvivo.xiaobutv.modules.room.share.ShareRoomActivity;

class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShareClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        ShareRoomActivity.start(activity, null, null, null);
    }
}
