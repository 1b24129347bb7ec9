/*
 * Opens the room shown in a row when the row is tapped. It reads the holder's room at click time,
 * so a recycled row opens its current room, and nothing happens before the holder is first bound.
 */
package com.torvivo.xiaobutv.modules.room.list;

import android.content.Context;
import android.view.View;

import com.torvivo.xiaobutv.modules.room.RoomActivity;

class RoomItemClickListener implements View.OnClickListener{
    final RoomAdapter.RoomViewHolder holder;
    final RoomAdapter adapter;
    final Context context;

    RoomItemClickListener(RoomAdapter.RoomViewHolder holder, RoomAdapter adapter, Context context) {
        super();
        this.holder = holder;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if(holder.room != null ){
            RoomActivity.startByRoomId(context,holder.room.roomId,false);
        }
    }
}
