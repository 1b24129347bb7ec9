/*
 * Updates the shared userInfo from a reply, saves it, raises event 65536001 and then hands
 * userInfo to the FullCallback. On a network failure or parse error it raises event 65536002 and
 * delivers an ApiException instead. The steps match UpdateDataCallback apart from the listener
 * type.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ErrorCallback;
import com.torvivo.xiaobutv.core.callback.FullCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class SaveDataCallback implements Callback {
    final AppDataManager sessionManager;
    final FullCallback listener;

    SaveDataCallback(AppDataManager sessionManager, FullCallback listener) {
        this.sessionManager = sessionManager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        sessionManager.notifyEvent(65536002, e);
        // Event 65536002 receives the raw IOException, while the listener receives it wrapped in
        // an ApiException. The listener must also implement ErrorCallback.
        sessionManager.deliverError((ErrorCallback) listener, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            ResponseParser.UserParser.parseUserInfo(response, sessionManager.userInfo);
            sessionManager.saveUser();
            sessionManager.notifyEvent(65536001);
            // The listener receives the shared userInfo object itself, after it has been saved.
            sessionManager.deliverValue(listener, sessionManager.userInfo);
        } catch (ApiException e) {
            sessionManager.notifyEvent(65536002, e);
            sessionManager.deliverError((ErrorCallback) listener, e);
        }
    }
}
