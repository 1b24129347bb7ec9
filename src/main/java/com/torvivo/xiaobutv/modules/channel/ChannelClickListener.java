/*
 * Row click handler built by ChannelViewHolder. When the holder has a bound channel, it opens
 * RoomActivity for that channel's id and then reports the enterPublicRoomFromChannel event through
 * EventTracker. A click on a holder that was never bound does nothing and is not tracked.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.content.Context;
import android.view.View;

import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

class ChannelClickListener implements View.OnClickListener {
    final ChannelAdapter.ChannelViewHolder holder;
    final ChannelAdapter adapter;
    final Context context;

    ChannelClickListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter, Context context) {
        this.holder = holder;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        if (holder.channel != null) {
            RoomActivity.startByChannel(context, holder.channel.id);
            EventTracker.reportEvent(context, EventTracker.enterPublicRoomFromChannel);
        }
    }
}
