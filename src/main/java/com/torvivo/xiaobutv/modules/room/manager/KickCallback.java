package com.torvivo.xiaobutv.modules.room.manager;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;
import com.torvivo.xiaobutv.util.AppUtils;

/**
 * The member at the clicked position is fixed when the kick is requested, and removed by uid on
 * success (the kick's push notice may have removed it already). Nothing changes on failure; the
 * toast appends ex.reason.
 */
class KickCallback implements DoneCallback {
    final RoomManagerActivity activity;
    final int position;
    final String uid;

    KickCallback(RoomManagerActivity activity, int position) {
        super();
        this.activity = activity;
        this.position = position;
        this.uid = FriendsManager.getInstance().getFriend(position).uid;
    }

    @Override
    public void onDone() {
        FriendsManager.getInstance().removeByUid(uid);
    }

    @Override
    public void onError(ApiException ex) {
        AppUtils.showToast(activity, activity.getResources().getString(R.string.room_kick_fail) + ":" + ex.reason);

    }
}
