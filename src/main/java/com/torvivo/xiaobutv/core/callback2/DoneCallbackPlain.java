/*
 * OkHttp callback that reduces a response to done or error for a DoneCallback, relaying through
 * ProgramManager2. It sends no event, and network IOExceptions are wrapped into ApiException.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

class DoneCallbackPlain implements Callback {

    final ProgramManager2 repository;
    final DoneCallback callback;

    // 构造函数
    DoneCallbackPlain(ProgramManager2 repository, DoneCallback callback){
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
            // Validation only; the returned object is ignored, and an ApiException here goes to
            // deliverError instead of deliverDone.
            ResponseParser.parseObject(response, true);
            repository.deliverDone(callback);

        } catch (ApiException e) {
            repository.deliverError(callback, e);
        }
    }

}
