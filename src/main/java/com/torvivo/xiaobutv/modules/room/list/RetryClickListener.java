/*
 * Makes the error layout's retry button reload the room list with the full-screen loading state
 * shown.
 */
package com.torvivo.xiaobutv.modules.room.list;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final RoomFragment fragment;

    RetryClickListener(RoomFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadRooms(true);
    }
}
