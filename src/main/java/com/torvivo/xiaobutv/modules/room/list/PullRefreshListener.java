/*
 * Connects the pull-to-refresh gesture to the fragment, so a pull reloads the room list without
 * the full-screen loading state; pull distance and enable changes are ignored.
 */
package com.torvivo.xiaobutv.modules.room.list;

import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;

class PullRefreshListener implements RecyclerViewRefreshLayout.OnPullRefreshListener {
    final RoomFragment fragment;

    PullRefreshListener(RoomFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadRooms(false);
    }

    @Override
    public void onPullDistance(int progress) {

    }

    @Override
    public void onPullEnable(boolean canRefresh) {

    }
}
