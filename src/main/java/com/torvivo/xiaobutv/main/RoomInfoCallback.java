/*
 * Receives the room looked up from an invite code in MainActivity.onNewIntent; unless the activity
 * is finishing, it stores the room as pendingInvite and shows the open-room dialog. Errors are
 * ignored.
 */
package com.torvivo.xiaobutv.main;

import com.torvivo.xiaobutv.core.bean.ResponseBean;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.error.ApiException;

class RoomInfoCallback implements ValueCallback<ResponseBean> {
    final MainActivity activity;

    RoomInfoCallback(MainActivity a) {
        activity = a;
    }

    @Override
    public void onValue(ResponseBean v) {
        if (!activity.isFinishing()) {
            activity.pendingInvite = v;
            activity.showOpenRoomDialog(v);
        }
    }

    @Override
    public void onError(ApiException error) {
    }
}
