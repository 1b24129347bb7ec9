/*
 * Makes the refresh button reload the room list, showing the full-screen loading state while the
 * request runs.
 */
package com.torvivo.xiaobutv.modules.room.list;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final RoomFragment fragment;

    RefreshClickListener(RoomFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadRooms(true);
    }
}
