/*
 * OkHttp callback for requests whose reply carries no data: the response is only checked with
 * ResponseParser.parseObject, and if that passes the DoneCallback is completed through
 * ProgramManager2.deliverDone, while network failures and ApiExceptions go to deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

class VoidResultCallback implements Callback {
    final ProgramManager2 manager;
    final DoneCallback callback;

    VoidResultCallback(ProgramManager2 manager, DoneCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call httpCall, IOException e) {
        manager.deliverError(callback,new ApiException(e));
    }

    @Override
    public void onResponse(Call httpCall, Response response) throws IOException {
        try {
            // The parsed object is discarded, and the call is kept only for the ApiException it
            // may throw.
            ResponseParser.parseObject(response,true);
            manager.deliverDone(callback);
        } catch (ApiException e) {
            manager.deliverError(callback,e);
        }
    }
}
