/*
 * Reports the server's reply to adding one channel to watch history. On success the caller's
 * DoneCallback is completed through the manager. On a transport failure or a parse error, the
 * caller gets an ApiException instead.
 */
package com.torvivo.xiaobutv.core.callback2;

import java.io.IOException;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

class AddHistoryCallback implements okhttp3.Callback {

    final ChannelManager manager;
    final DoneCallback callback;

    AddHistoryCallback(ChannelManager m, DoneCallback c) {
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
            // The parsed body is not used; the call is made only so that a bad reply throws
            // ApiException.
            ResponseParser.parseObject(r, true);
            manager.deliverDone(callback);
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
