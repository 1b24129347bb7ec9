/*
 * Handles a request for recommended channels. The reply is parsed with the same categorized parser
 * as the main channel list. Each channel's cover URL is recorded for getCoverUrl. Unlike
 * ChannelsCallback, it leaves the manager's channel cache, the saved JSON and the history entries
 * alone, so the caller gets exactly the parsed list.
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

class RecommendedCallback implements okhttp3.Callback {

    final ChannelManager manager;
    final ListCallback callback;

    RecommendedCallback(ChannelManager m, ListCallback c) {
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
            ArrayList<ChannelItem> list = ChannelParser.parseCategorizedChannels(json);
            // Covers are stored with no lock and overwrite any earlier URL for the same id.
            for (ChannelItem item : list) {
                manager.covers.put(item.id, item.cover);
            }
            manager.deliverList(callback, list);
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
