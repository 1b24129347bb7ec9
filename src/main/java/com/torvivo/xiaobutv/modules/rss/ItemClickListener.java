/*
 * Opens the room screen for a subscription row when the row itself is tapped. Each row's holder
 * gets its own instance, so the click reads whatever program that holder was last bound to.
 */
package com.torvivo.xiaobutv.modules.rss;

import android.content.Context;
import android.view.View;

import com.torvivo.xiaobutv.modules.room.RoomActivity;

class ItemClickListener implements View.OnClickListener {

    final RssAdapter.RssViewHolder holder;
    final RssAdapter adapter;
    final Context context;

    ItemClickListener(RssAdapter.RssViewHolder holder, RssAdapter adapter, Context context) {
        this.holder = holder;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View itemView) {
        // A holder can exist before its first bind, so a tap with no program attached is ignored.
        if (holder.item != null) {
            // The third argument is true here, while the search screen passes false when it opens
            // a program.
            RoomActivity.startByProgram(context, holder.item, true);
        }
    }
}
