/*
 * OkHttp callback that reports done or error to a DoneCallback via ProgramManager2, then on
 * success fires an event carrying the tag supplied at construction. Network and parse failures
 * both end in deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

class DoneCallbackWithTag implements Callback {

    final ProgramManager2 repository;
    final DoneCallback callback;
    final String tag;

    // 构造函数
    DoneCallbackWithTag(ProgramManager2 repository, DoneCallback callback, String tag){
        this.repository = repository;
        this.callback = callback;
        this.tag = tag;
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
            // Sent after deliverDone, together with the constructor's tag; a failed call sends no
            // event.
            repository.notifyEvent(78643203, tag);

        } catch (ApiException e) {
            repository.deliverError(callback, e);
        }
    }

}
