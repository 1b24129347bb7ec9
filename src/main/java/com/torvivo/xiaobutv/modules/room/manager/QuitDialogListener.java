/*
 * Handles the manager screen's quit-room dialog. Any button dismisses it, and only the positive
 * button sends the quit request for the activity's room id with the activity's shared quit
 * callback.
 */
package com.torvivo.xiaobutv.modules.room.manager;

import android.content.DialogInterface;

import com.torvivo.xiaobutv.core.callback2.ProgramManager2;

class QuitDialogListener implements DialogInterface.OnClickListener {
    final RoomManagerActivity activity;

    QuitDialogListener(RoomManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ProgramManager2.getInstance().requestWithSession(activity.quitCallback, activity.roomId);
                break;
            default:
                break;
        }
    }
}
