package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

import a.aq;
import a.j;
import a.k;

/**
 * Reports completion to a DoneCallback, then raises event 78643202 on success.
 */
class DoneCallbackEvent implements k {

    final ProgramManager2 repository;
    final DoneCallback callback;

    // 构造函数
    DoneCallbackEvent(ProgramManager2 repository, DoneCallback callback) {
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
            ResponseParser.parseObject(response, true);
            repository.notifyDone(callback);
            // Runs only after success has been reported. The IOException and ApiException paths
            // skip this event.
            repository.dispatch(78643202);

        } catch (ApiException e) {
            repository.notifyFailure(callback, e);
        }
    }

}
