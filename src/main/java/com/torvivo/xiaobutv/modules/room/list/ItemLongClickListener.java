/*
 * Turns a long press on a room row into the fragment's quit-confirmation dialog for the room at
 * that adapter position.
 */
package com.torvivo.xiaobutv.modules.room.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;

class ItemLongClickListener implements ItemClickSupport.OnItemLongClickListener {
    final RoomFragment fragment;

    ItemLongClickListener(RoomFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
        RoomInfo roomInfo = (RoomInfo) fragment.adapter.getItem(position);
        if (roomInfo != null) {
            fragment.showQuitDialog(roomInfo);
        }
        // True consumes the long press, even when no room was found at the position.
        return true;
    }
}
