/*
 * Completes the upload that refreshRss sends. The response body is only checked for success: the
 * target gets done, or an ApiException for a transport or parse failure.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

/** Handles update-rss result. */
class RssUpdateCallback implements Callback {
    final DoneCallback target;
    final ProgramManager manager;

    RssUpdateCallback(ProgramManager manager, DoneCallback target) {
        this.manager = manager;
        this.target = target;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        manager.deliverError(target, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // The parsed value is ignored; this call is there so parseObject can throw
            // ApiException for an error reply.
            ResponseParser.parseObject(response, true);
            manager.deliverDone(target);
        } catch (ApiException e) {
            manager.deliverError(target, e);
        }
    }
}
