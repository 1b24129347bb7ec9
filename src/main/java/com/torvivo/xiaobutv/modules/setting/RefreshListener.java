/*
 * Connects the pull-down gesture to UmengFeedBackActivity.refreshReplies, which reloads the list
 * and ends the refresh indicator; pull-up has no action.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    final UmengFeedBackActivity activity;
    RefreshListener(UmengFeedBackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        activity.refreshReplies();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    }
}
