/*
 * Opens RoomActivity for the channel most recently bound to a history row's holder. The channel is
 * read at click time, so a recycled row opens its current channel, and a row that was never bound
 * does nothing.
 */
package com.torvivo.xiaobutv.modules.history;

import android.content.Context;
import android.view.View;

import com.torvivo.xiaobutv.modules.room.RoomActivity;

class ItemClickListener implements View.OnClickListener {
    final HistoryAdapter.ItemViewHolder holder;
    final HistoryAdapter adapter;
    final Context context;

    ItemClickListener(HistoryAdapter.ItemViewHolder holder, HistoryAdapter adapter, Context context) {
        this.holder = holder;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (holder.channel != null) {
            RoomActivity.startByChannel(context, holder.channel.id);
        }
    }
}
