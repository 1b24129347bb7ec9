/*
 * Toggles the reservation of one program row. It removes or adds the subscription through
 * ProgramManager, flips the item's flag, stores the item back in the adapter list and redraws the
 * row's status label.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.Resolution;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;

class ReserveClickListener implements View.OnClickListener {
    ReserveClickListener(VideoListAdapter adapter, ProgramInfo room,
                         int position, VideoListAdapter.ProgramViewHolder holder) {
        this.adapter = adapter;
        this.room = room;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Neither call passes a callback, so the flag flips right away without waiting for the
        // call's result.
        if (room.subscribed) {
            ProgramManager.getInstance().deleteRss(null, room.channelId, room.programId);
            room.subscribed = false;
            adapter.rooms.set(position, room);
        } else {
            ProgramManager.getInstance().addRss((DoneCallback) null,
                    new Resolution(room.channelId, room.programId, room.beginTime, room.title));
            room.subscribed = true;
            adapter.rooms.set(position, room);
        }
        adapter.updateReserveState(holder.statusView, room.subscribed);
    }

    final VideoListAdapter adapter;
    final ProgramInfo room;
    /**
     * Position and holder are the ones captured when the row was bound.
     */
    final int position;
    final VideoListAdapter.ProgramViewHolder holder;
}
