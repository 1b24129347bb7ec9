/*
 * Handles the invite dialog's open button: a logged-in user goes straight to the room, while
 * anyone else is sent to login with request code 1000, which MainActivity.onActivityResult matches
 * to enter the room afterwards. The dialog is dismissed in both cases.
 */
package com.torvivo.xiaobutv.main;

import android.app.Dialog;
import android.view.View;

import com.torvivo.xiaobutv.core.bean.ResponseBean;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.modules.account.LoginProxyActivity;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

class OpenRoomClickListener implements View.OnClickListener {
    final MainActivity activity;
    final ResponseBean room;
    final Dialog dialog;

    OpenRoomClickListener(MainActivity a, ResponseBean r, Dialog dlg) {
        activity = a;
        room = r;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        if (AppDataManager.getInstance().isLoggedIn()) {
            RoomActivity.startByRoomId(activity, room.roomId, false);
        } else {
            LoginProxyActivity.startForResult(activity, 1000);
        }
        dialog.dismiss();
    }
}
