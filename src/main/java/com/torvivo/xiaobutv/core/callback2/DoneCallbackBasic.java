package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

import a.aq;
import a.j;
import a.k;

/**
 * Adapts a network call to a DoneCallback. An IOException, or an ApiException thrown while
 * parsing, both end in notifyFailure.
 */
class DoneCallbackBasic implements k {

    final ProgramManager2 repository;
    final DoneCallback callback;

    // 构造函数
    DoneCallbackBasic(ProgramManager2 repository, DoneCallback callback){
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void a(j call, IOException e) {
        repository.notifyFailure(callback, new ApiException(e));
    }

    @Override
    public void a(j call, aq response) throws IOException {
        try {
            // The parsed body is discarded. The call only checks that the response is valid.
            ResponseParser.parseObject(response, true);
            repository.notifyDone(callback);

        } catch (ApiException e) {
            repository.notifyFailure(callback, e);
        }
    }

}
