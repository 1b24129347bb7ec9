package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Like ToggleCallback, but also passes the refreshed name and code to sendValue.
 */
class ApplyCallback implements Callback {
    final AppDataManager sessionManager;

    ApplyCallback(AppDataManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        sessionManager.dispatch(65536006, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            ResponseParser.UserParser.parseUserInfo(response, sessionManager.userInfo);

            sessionManager.saveUser();
            // Runs after saveUser and before the success dispatch, so it sends the freshly parsed
            // userInfo values.
            sessionManager.sendValue(sessionManager.userInfo.name, sessionManager.userInfo.code);
            sessionManager.dispatch(65536005);
        } catch (ApiException e) {
            sessionManager.dispatch(65536006, e);
        }
    }
}
