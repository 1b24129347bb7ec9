/*
 * Receives the current user's room list for the fragment. A non-empty list replaces the adapter's
 * items and shows the list, while an empty or null list, or an error, shows the empty layout.
 */
package com.torvivo.xiaobutv.modules.room.list;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

import java.util.ArrayList;

class RoomListCallback implements ListCallback<RoomInfo> {
    final RoomFragment fragment;

    RoomListCallback(RoomFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onList(ArrayList<RoomInfo> list) {
        // Results that arrive after the fragment is detached are dropped, leaving its views
        // untouched.
        if (!fragment.isAdded()) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            fragment.adapter.setItems(list);
            fragment.showState(RoomFragment.STATE_HASDATA);
        } else {
            fragment.showState(RoomFragment.STATE_NODATA);
        }
        // Stops the pull-refresh indicator in every outcome while the fragment is attached.
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(ApiException e) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.showState(RoomFragment.STATE_NODATA);
        fragment.refreshLayout.setRefreshing(false);
    }
}
