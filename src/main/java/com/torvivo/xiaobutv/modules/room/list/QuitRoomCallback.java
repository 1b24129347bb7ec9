/*
 * Reports the result of a quit-room request back to the room list: a toast on failure, and on
 * success a toast plus a reload that keeps the list visible.
 */
package com.torvivo.xiaobutv.modules.room.list;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.util.AppUtils;

class QuitRoomCallback implements DoneCallback {
    final RoomFragment fragment;

    QuitRoomCallback(RoomFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException e) {
        // The result can arrive after the fragment is detached, and the check keeps it from using
        // an activity that is gone.
        if (fragment.isAdded()) {
            AppUtils.showToastRes(fragment.getActivity(), R.string.quit_room_failed);
        }
    }

    @Override
    public void onDone() {
        if (fragment.isAdded()) {
            AppUtils.showToastRes(fragment.getActivity(), R.string.quit_room_success);
            fragment.loadRooms(false);
        }
    }
}
