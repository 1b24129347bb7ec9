/*
 * Refreshes the shared userInfo from a reply, saves it and raises event 65536005. A transport
 * failure, or an ApiException while parsing, raises event 65536006 with the cause, and no save
 * happens.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ToggleCallback implements Callback {
    final AppDataManager sessionManager;

    ToggleCallback(AppDataManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        sessionManager.notifyEvent(65536006, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            ResponseParser.UserParser.parseUserInfo(response, sessionManager.userInfo);

            sessionManager.saveUser();
            sessionManager.notifyEvent(65536005);
        } catch (ApiException e) {
            sessionManager.notifyEvent(65536006, e);
        }
    }
}
