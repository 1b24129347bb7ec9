/*
 * Connects the subscription list's pull-to-refresh gesture to the fragment's load, ignoring the
 * pull-distance and pull-enable notifications.
 */
package com.torvivo.xiaobutv.modules.rss;

import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;

class RssRefreshListener implements RecyclerViewRefreshLayout.OnPullRefreshListener {

    final RssFragment fragment;

    RssRefreshListener(RssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The refresh spinner keeps running until the load callback turns it off.
        fragment.loadData();
    }

    /**
     * Pull distance and enable-state changes need no handling here, so both methods are left
     * empty.
     */
    @Override
    public void onPullDistance(int deltaY) {

    }

    @Override
    public void onPullEnable(boolean refreshing) {

    }
}
