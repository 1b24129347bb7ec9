/*
 * Handles the result of a history load for HistoryFragment. Both paths first stop the refresh
 * spinner. A null or empty list sets state 3, a non-empty list sets state 0 and gives the items to
 * the adapter, and an error sets state 2. Results that arrive after the fragment is no longer
 * added are ignored, so no views are touched.
 */
package com.torvivo.xiaobutv.modules.history;

import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.ArrayList;

class HistoryCallback implements ListCallback<ChannelItem> {
    final HistoryFragment fragment;

    HistoryCallback(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onList(ArrayList<ChannelItem> channelList) {
        if (fragment.isAdded()) {
            if (fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(false);
            }

            if (AppUtils.isListEmpty(channelList)) {
                fragment.setState(3);
            } else {
                fragment.setState(0);
                fragment.adapter.setItems(channelList);

                if (fragment.refreshLayout.isRefreshing()) {
                    fragment.refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onError(ApiException error) {
        if (fragment.isAdded()) {
            if (fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(false);
            }

            fragment.setState(2);
        }
    }
}
