/*
 * Applies a successful room rename to the manager screen and reports either outcome with a toast.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.util.AppUtils;

class RenameCallback implements DoneCallback {
    final RoomManagerActivity activity;
    final String roomName;

    RenameCallback(RoomManagerActivity activity, String roomName) {
        super();
        this.activity = activity;
        this.roomName = roomName;
    }

    @Override
    public void onDone() {
        // The stored name changes only after the server confirms, so a failed rename leaves the
        // old name both on screen and in the same-name check in onActivityResult.
        activity.roomName = this.roomName;
        activity.nameText.setText(activity.roomName);
        AppUtils.showToast(activity,  activity.getString(R.string.update_room_name_success));
    }

    @Override
    public void onError(ApiException ex) {
        AppUtils.showToast(activity,  activity.getString(R.string.update_room_name_fail));
    }
}
