/*
 * Turns the server's watch-history page, requested when the user is logged in, into a list of
 * channels for the caller. The reply is parsed into a fresh list that is delivered through the
 * manager. The channel cache and cover map are left untouched. Transport and parse failures are
 * delivered as ApiException.
 */
package com.torvivo.xiaobutv.core.callback2;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.core.net.ResponseParser.ChannelParser;

class HistoryCallback implements okhttp3.Callback {

    final ChannelManager manager;
    final ListCallback callback;

    HistoryCallback(ChannelManager m, ListCallback c) {
        this.manager = m;
        this.callback = c;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        manager.deliverError(callback, new ApiException(e));
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response r) throws IOException {
        try {
            JSONObject json = ResponseParser.parseObject(r, true);
            ArrayList<ChannelItem> list = new ArrayList<>();
            // parseChannelsWithNext fills the list passed to it, so the list is created empty just
            // before the call.
            ChannelParser.parseChannelsWithNext(list, json);
            manager.deliverList(callback, list);
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
