package com.torvivo.xiaobutv.modules.room.manager;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.util.AppUtils;

/**
 * The position is fixed when the kick is requested, and that index is removed on success. Nothing
 * changes on failure; the toast appends ex.reason.
 */
class KickCallback implements DoneCallback {
    final RoomManagerActivity activity;
    final int position;

    KickCallback(RoomManagerActivity activity, int position) {
        super();
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onDone() {
        activity.friendsAdapter.kickFriend(position);
    }

    @Override
    public void onError(ApiException ex) {
        AppUtils.showToast(activity, activity.getResources().getString(R.string.room_kick_fail) + ":" + ex.reason);

    }
}
