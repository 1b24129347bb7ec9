/*
 * Receives the channel list for ChannelFragment and maps the outcome to the fragment's state: 3
 * for a list that AppUtils.isListEmpty rejects, 0 plus new adapter items otherwise, and 2 on
 * error. Each branch first stops a running pull-to-refresh spinner. Results that arrive after the
 * fragment is no longer added are ignored, so detached views are never touched.
 */
package com.torvivo.xiaobutv.modules.channel;

import java.util.ArrayList;

import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.util.AppUtils;

class ChannelListCallback implements ListCallback<ChannelItem> {
    final ChannelFragment fragment;

    ChannelListCallback(ChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onList(final ArrayList<ChannelItem> list) {
        if (fragment.isAdded()) {
            if (fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(false);
            }
            if (AppUtils.isListEmpty(list)) {
                fragment.setState(3);
            } else {
                fragment.setState(0);
                fragment.channelAdapter.setItems(list);
            }
        }
    }

    @Override
    public void onError(final ApiException d) {
        if (fragment.isAdded()) {
            if (fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(false);
            }
            fragment.setState(2);
        }
    }
}
