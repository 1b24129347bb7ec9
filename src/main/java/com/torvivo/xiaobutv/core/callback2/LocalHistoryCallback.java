/*
 * Handles the reply to the details request that loadLocalHistory makes for the channel ids stored
 * on the device. The parsed channels are delivered in the order the parser returns them. Nothing
 * is added to the manager's cache or cover map. A failed request or a reply that cannot be parsed
 * reaches the caller as an ApiException.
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

class LocalHistoryCallback implements okhttp3.Callback {

    final ChannelManager manager;
    final ListCallback callback;

    LocalHistoryCallback(ChannelManager m, ListCallback c) {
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
            // Uses the plain channel parser, not the categorized one that the channel-list replies
            // use.
            ArrayList<ChannelItem> list = ChannelParser.parseChannels(json);
            manager.deliverList(callback, list);
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
