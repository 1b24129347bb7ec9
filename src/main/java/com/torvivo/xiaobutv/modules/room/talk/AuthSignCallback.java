/*
 * Handles the HTTP reply to the sign request sent from FriendListBinder.mtcAuthRequire, and
 * answers the login SDK through LoginDelegate.promptAuthCode. Each path ends in a promptAuthCode
 * call: a network failure, a null parsed body, a missing "sign" field or any exception while
 * parsing passes an empty string, and only a "sign" value is passed through as is.
 */
package com.torvivo.xiaobutv.modules.room.talk;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

import org.json.JSONObject;

class AuthSignCallback implements Callback {

    final FriendListBinder helper;

    AuthSignCallback(FriendListBinder helper) {
        this.helper = helper;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LoginDelegate.promptAuthCode("");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject jResponse = ResponseParser.parseObject(response, true);
            if (jResponse == null || !jResponse.has("sign")) {
                LoginDelegate.promptAuthCode("");
            } else {
                String authPwd = jResponse.getString("sign");
                helper.log("promptAuthCode");
                LoginDelegate.promptAuthCode(authPwd);
            }
        } catch (Exception e) {
            LoginDelegate.promptAuthCode("");
        }
    }
}
