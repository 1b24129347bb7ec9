/*
 * Keeps the tag column in step with scrolling: after each scroll step it takes the first visible
 * channel and highlights the tag row whose code matches that channel's tagId, or row 0 if none
 * matches. The tag column itself is not scrolled, so the highlighted row can lie off screen.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.support.v7.widget.RecyclerView;

import com.torvivo.xiaobutv.core.bean.ChannelItem;

class TagScrollListener extends RecyclerView.OnScrollListener {
    final ChannelFragment fragment;

    TagScrollListener(ChannelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int position = fragment.channelLayoutManager.findFirstVisibleItemPosition();
        ChannelItem channelItem = position >= 0 ? (ChannelItem) fragment.channelAdapter.getItem(position) : null;
        // Skipped when no channel is visible or none comes back for the position.
        if (channelItem != null) {
            int selectedPos = fragment.tagAdapter.findPositionForChannel(channelItem.tagId);
            fragment.tagAdapter.setSelectedPosition(selectedPos);
        }
    }
}
