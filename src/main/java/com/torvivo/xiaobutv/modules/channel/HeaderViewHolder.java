/*
 * Plain holder for a header view that ChannelAdapter creates; binding happens in
 * ChannelAdapter.bindHeaderViewHolder.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderViewHolder extends RecyclerView.ViewHolder {
    final ChannelAdapter adapter;

    HeaderViewHolder(ChannelAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
