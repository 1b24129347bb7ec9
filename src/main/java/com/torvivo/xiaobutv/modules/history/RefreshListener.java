/*
 * Connects the refresh layout's pull events to HistoryFragment. A completed pull calls
 * loadHistory; pull-enable and pull-distance updates are ignored.
 */
package com.torvivo.xiaobutv.modules.history;

import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;

class RefreshListener implements RecyclerViewRefreshLayout.OnPullRefreshListener {

    final HistoryFragment fragment;

    RefreshListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullEnable(boolean direction) {
    }

    @Override
    public void onPullDistance(int step) {
    }

    @Override
    public void onRefresh() {
        fragment.loadHistory();
    }
}
