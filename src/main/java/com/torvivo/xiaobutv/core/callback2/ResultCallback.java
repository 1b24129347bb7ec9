/*
 * Reports plain completion to a DoneCallback through ProgramManager. A reply that parseObject
 * accepts leads to deliverDone. An IOException wrapped in ApiException, or any ApiException from
 * parsing, leads to deliverError. The steps match ActionResultCallback.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ResultCallback implements Callback {
    final ProgramManager dispatcher;
    final DoneCallback listener;

    ResultCallback(ProgramManager dispatcher, DoneCallback listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        dispatcher.deliverError(listener, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            ResponseParser.parseObject(response, true);
            dispatcher.deliverDone(listener);
        } catch (ApiException e) {
            dispatcher.deliverError(listener, e);
        }
    }
}
