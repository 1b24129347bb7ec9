/*
 * Pull-to-refresh handler that reloads with the current keyword without setting the progress
 * state, since the refresh layout shows its own spinner. Pull progress and finish events are
 * ignored.
 */
package com.torvivo.xiaobutv.modules.room.share;

import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;

class PullRefreshListener implements RecyclerViewRefreshLayout.OnPullRefreshListener {
    final SelectProgramFragment fragment;
    PullRefreshListener(SelectProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadPrograms( false, fragment.keyword );
    }

    public void onPullProgress( int offset ) {
    }

    public void onPullFinished( boolean willRefresh ) {
    }
}
