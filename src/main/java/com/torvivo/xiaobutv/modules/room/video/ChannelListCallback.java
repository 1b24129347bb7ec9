/*
 * Receives a page of channels. On success it stops the pull-to-refresh spinner and appends the
 * channels to the list adapter; on error it stops the spinner and only logs.
 */
package com.torvivo.xiaobutv.modules.room.video;

import java.util.ArrayList;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

class ChannelListCallback implements ListCallback<ChannelItem> {
    ChannelListCallback(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void onError(ApiException e) {
        // The spinner is cleared on failure too, so a failed refresh does not leave it running.
        if (barLayout.refreshLayout.isRefreshing()) {
            barLayout.refreshLayout.setRefreshing(false);
        }
        Logger.log(BarLayout.TAG, "Channel-error:" + e.getMessage());
    }

    @Override
    public void onList(ArrayList<ChannelItem> arrayList) {
        Logger.log(BarLayout.TAG, "listChannel:" + arrayList.size());
        if (barLayout.refreshLayout.isRefreshing()) {
            barLayout.refreshLayout.setRefreshing(false);
        }
        // On the first page the adapter keeps this list object itself; later pages are appended
        // into it.
        barLayout.progressListView.addChannels(arrayList);
        // The next pull-to-refresh asks for the channels after those already added.
        barLayout.selectedIndex += arrayList.size();
    }

    final BarLayout barLayout;
}
