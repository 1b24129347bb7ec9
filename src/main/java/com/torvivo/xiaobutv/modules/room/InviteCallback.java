/*
 * Share listener for a room invite, holding the originating request and the room. On success it
 * tells the request's listener the load started and opens RoomActivity for the room id. On failure
 * it shows a toast and passes the error on. On cancel it still sends the invite message and
 * reports finish.
 */
package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.callback2.WeChatHelper;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.util.AppUtils;

class InviteCallback implements WeChatHelper.ShareListener {
    final ProgramLoadSuccessCallback request;
    final RoomInfo room;

    InviteCallback(ProgramLoadSuccessCallback request, RoomInfo room) {
        this.request = request;
        this.room = room;
    }

    @Override
    public void onSuccess() {
        if (request.listener != null) {
            request.listener.onStart();
        }

        // With privateRoom set, the current activity is finished before the room activity is
        // started from it.
        if (request.privateRoom)
            request.activity.finish();

        RoomActivity.startByRoomId(request.activity, room.roomId, false);
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        AppUtils.showToastRes(request.activity, R.string.invite_friend_failed);
        if (request.listener != null) {
            // The share's raw code and message are wrapped in an ApiException, because the request
            // listener takes only that type.
            request.listener.onFailure(new ApiException(errCode, errMsg));
        }
    }

    @Override
    public void onCancel() {
        // A cancelled share is not treated as failure: the invite message is still sent for the
        // room id, and the listener gets onFinish rather than onFailure.
        ShareHelper.sendInviteMessage(room.roomId);
        if (request.listener != null) {
            request.listener.onFinish();
        }
    }
}
