package com.torvivo.xiaobutv.core.callback2;

import java.io.IOException;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

/**
 * Result of the server delete. The local row is already gone, and only errors reach the callback.
 */
class DeleteHistoryCallback implements a.k {

    final ChannelManager manager;
    final DoneCallback callback;

    DeleteHistoryCallback(ChannelManager m, DoneCallback c) {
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
            // Parsed only so that an API error surfaces as ApiException.
            ResponseParser.parseObject(r, true);
        } catch (ApiException e) {
            manager.notifyError(callback, e);
        }
    }
}
