package com.torvivo.xiaobutv.modules.rss;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.ArrayList;

/**
 * Applies loadRss results to the fragment. Both paths do nothing once the fragment is no longer
 * added. Both also end an active pull-to-refresh spinner.
 */
class RssDataCallback implements ListCallback<ProgramInfo> {

    final RssFragment fragment;

    RssDataCallback(RssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onList(ArrayList<ProgramInfo> items) {
        if (fragment.isAdded()) {
            if (fragment.refreshLayout.isRefreshing()) {
                // If we were refreshing, a load finished, we can end it now.
                fragment.refreshLayout.setRefreshing(false);
            }

            // An empty result shows state 3 and leaves the adapter's previous items in place.
            if (AppUtils.isListEmpty(items)) {
                // no data
                fragment.setState(3);
            } else {
                // data
                fragment.setState(0);
                fragment.adapter.setItems(items);
            }
        }
    }

    @Override
    public void onError(ApiException ex) {
        if (fragment.isAdded()) {
            if (fragment.refreshLayout.isRefreshing()) {
                // If we were refreshing, a load finished, we can end it now.
                fragment.refreshLayout.setRefreshing(false);
            }
            // error
            fragment.setState(2);
        }
    }
}
