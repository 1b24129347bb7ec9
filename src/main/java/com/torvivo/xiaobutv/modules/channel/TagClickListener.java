/*
 * Handles taps on the tag column. The tapped tag is highlighted, then the channel list scrolls so
 * that tag's first channel sits at the top or leading edge with no offset. If no channel carries
 * the tag, only the highlight changes.
 */
package com.torvivo.xiaobutv.modules.channel;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torvivo.xiaobutv.core.bean.Region;
import com.torvivo.xiaobutv.widget.recycler.GestureItemTouchListener;

class TagClickListener implements GestureItemTouchListener.OnItemClickCallback {
    final ChannelFragment fragment;

    TagClickListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildClick(final View view, final int position) {
        Region region = (Region) fragment.tagAdapter.getItem(position);
        int postition2 = fragment.channelAdapter.findPositionForTag(region);
        fragment.tagAdapter.setSelectedPosition(position);
        if (postition2 >= 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) fragment.recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(postition2, 0);
        }
    }
}
