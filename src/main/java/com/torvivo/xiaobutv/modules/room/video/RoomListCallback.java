/*
 * Receives the program list and hands it to the adapter; errors are ignored without logging.
 */
package com.torvivo.xiaobutv.modules.room.video;

import java.util.ArrayList;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

class RoomListCallback implements ListCallback<ProgramInfo> {
    RoomListCallback(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void onError(ApiException e) {
    }

    @Override
    public void onList(ArrayList<ProgramInfo> arrayList) {
        Logger.log(BarLayout.TAG, "listRoom:" + arrayList.size());
        // The room list is replaced, not appended to, and the given list object is kept as it is.
        barLayout.progressListView.setRooms(arrayList);
    }

    final BarLayout barLayout;
}
