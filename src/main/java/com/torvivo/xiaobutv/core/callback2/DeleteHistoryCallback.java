/*
 * Handles the server reply to deleting one channel from watch history. A transport failure or a
 * parse error reaches the caller's DoneCallback as an ApiException through the manager.
 */
package com.torvivo.xiaobutv.core.callback2;

import java.io.IOException;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

class DeleteHistoryCallback implements okhttp3.Callback {

    final ChannelManager manager;
    final DoneCallback callback;

    DeleteHistoryCallback(ChannelManager m, DoneCallback c) {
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
            // The body is parsed only so that a bad reply raises ApiException; the parsed object
            // is discarded.
            ResponseParser.parseObject(r, true);
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
