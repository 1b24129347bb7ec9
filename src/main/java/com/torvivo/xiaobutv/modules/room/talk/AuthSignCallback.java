package com.torvivo.xiaobutv.modules.room.talk;

import a.aq;
import a.j;
import a.k;

import com.cyvabex.cloud.juslogin.LoginDelegate;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Answers the login auth challenge. Every path calls promptAuthCode once, with an empty string
 * when no sign could be obtained.
 */
class AuthSignCallback implements k {

    final FriendListBinder helper;

    AuthSignCallback(FriendListBinder helper) {
        this.helper = helper;
    }

    @Override
    public void a(j call, IOException e) {
        LoginDelegate.promptAuthCode("");
    }

    @Override
    public void a(j call, aq response) throws IOException {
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
