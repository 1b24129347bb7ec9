package com.torvivo.xiaobutv.core.callback2;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.core.net.ResponseParser.ChannelParser;

/**
 * One page of the signed-in user's history from the server. The items go straight to the caller
 * and do not enter the channel or cover caches.
 */
class HistoryCallback implements a.k {

    final ChannelManager manager;
    final ListCallback callback;

    HistoryCallback(ChannelManager m, ListCallback c) {
        this.manager = m;
        this.callback = c;
    }

    @Override
    public void a(a.j call, IOException e) {
        manager.notifyError(callback, new ApiException(e));
    }

    @Override
    public void a(a.j call, a.aq r) throws IOException {
        try {
            JSONObject json = ResponseParser.parseObject(r, true);
            ArrayList<ChannelItem> list = new ArrayList<>();
            // Fills the list passed in rather than returning a new one.
            ChannelParser.parseChannelsWithNext(list, json);
            manager.notifyList(callback, list);
        } catch (ApiException e) {
            manager.notifyError(callback, e);
        }
    }
}
