/*
 * Handles the reply to a user-info request. It parses the body into the session manager's shared
 * userInfo, saves it and raises event 65536005. A network failure, or an ApiException from
 * parsing, raises event 65536006 with the cause instead. The steps match ToggleCallback.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ActionCallback implements Callback {
    final AppDataManager sessionManager;

    ActionCallback(AppDataManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        sessionManager.notifyEvent(65536006, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // parseUserInfo fills the existing userInfo in place. If it throws, the save and the
            // success event are both skipped.
            ResponseParser.UserParser.parseUserInfo(response, sessionManager.userInfo);

            sessionManager.saveUser();
            sessionManager.notifyEvent(65536005);
        } catch (ApiException e) {
            sessionManager.notifyEvent(65536006, e);
        }
    }
}
