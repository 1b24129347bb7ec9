/*
 * OkHttp callback that validates a response, reports done or error to a DoneCallback through
 * ProgramManager2, and on success also broadcasts a repository event. Network failures are wrapped
 * into ApiException before delivery.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

class DoneCallbackEvent implements Callback {

    final ProgramManager2 repository;
    final DoneCallback callback;

    // 构造函数
    DoneCallbackEvent(ProgramManager2 repository, DoneCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        repository.deliverError(callback, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            ResponseParser.parseObject(response, true);
            repository.deliverDone(callback);
            // Broadcast only on success, and only after the caller has already been told the call
            // is done.
            repository.notifyEvent(78643202);

        } catch (ApiException e) {
            repository.deliverError(callback, e);
        }
    }

}
