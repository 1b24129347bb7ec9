/*
 * Works like SaveDataCallback but for a ValueCallback. The reply is parsed into the shared
 * userInfo, saved, event 65536001 is raised and userInfo is delivered. On failure, event 65536002
 * is raised and an ApiException reaches the listener through deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ErrorCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class UpdateDataCallback implements Callback {
    final AppDataManager sessionManager;
    final ValueCallback listener;

    UpdateDataCallback(AppDataManager sessionManager, ValueCallback listener) {
        this.sessionManager = sessionManager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        sessionManager.notifyEvent(65536002, e);
        // The cast requires a listener that implements ErrorCallback as well as ValueCallback.
        sessionManager.deliverError((ErrorCallback) listener, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            ResponseParser.UserParser.parseUserInfo(response, sessionManager.userInfo);
            sessionManager.saveUser();
            // The event is raised before deliverValue is called. Event observers are therefore
            // notified ahead of the listener, after the save.
            sessionManager.notifyEvent(65536001);

            sessionManager.deliverValue(listener, sessionManager.userInfo);
        } catch (ApiException e) {
            sessionManager.notifyEvent(65536002, e);
            sessionManager.deliverError((ErrorCallback) listener, e);
        }
    }
}
