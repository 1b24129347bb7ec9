/*
 * Refreshes the shared userInfo from a server reply, saves it and raises event 65536005. A failed
 * call or a parse error raises event 65536006 with the cause, and nothing is saved or sent.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Like ToggleCallback, but also passes the refreshed nickname and sex to sendValue.
 */
class ApplyCallback implements Callback {
    final AppDataManager sessionManager;

    ApplyCallback(AppDataManager sessionManager) {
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

            // The order matters here. sendValue reads its arguments from userInfo, so parsing must
            // finish first, and the save happens before any listener hears about the change.
            sessionManager.saveUser();
            sessionManager.sendValue(sessionManager.userInfo.nickname, sessionManager.userInfo.sex);
            sessionManager.notifyEvent(65536005);
        } catch (ApiException e) {
            sessionManager.notifyEvent(65536006, e);
        }
    }
}
