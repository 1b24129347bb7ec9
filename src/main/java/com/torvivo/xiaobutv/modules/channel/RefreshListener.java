/*
 * Pull-to-refresh handler for ChannelFragment. A refresh reloads only the channel list, and
 * ChannelListCallback stops the spinner; the pull-enable and pull-distance callbacks are ignored.
 */
package com.torvivo.xiaobutv.modules.channel;

import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;

class RefreshListener implements RecyclerViewRefreshLayout.OnPullRefreshListener {
    final ChannelFragment fragment;

    RefreshListener(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadChannels();
    }

    @Override
    public void onPullEnable(final boolean b) {
    }

    @Override
    public void onPullDistance(final int n) {
    }
}
