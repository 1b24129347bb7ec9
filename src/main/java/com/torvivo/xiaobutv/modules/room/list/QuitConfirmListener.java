/*
 * Handles the quit-room confirmation dialog for one room: any button closes the dialog, and only
 * the positive button asks the fragment to quit the room captured at construction.
 */
package com.torvivo.xiaobutv.modules.room.list;

import android.content.DialogInterface;

import com.torvivo.xiaobutv.modules.room.RoomInfo;

class QuitConfirmListener implements DialogInterface.OnClickListener {
    final RoomFragment fragment;
    final RoomInfo room;

    QuitConfirmListener(RoomFragment fragment, RoomInfo room) {
        super();
        this.fragment = fragment;
        this.room = room;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                fragment.quitRoom(room);
                break;
            default:
                break;
        }
    }
}
