/*
 * Connects the WeChat login outcome to the app session. A non-empty code starts refreshUser with
 * it. Failures raise event 65536002 and reach the listener as an ApiException. A cancel raises
 * event 65536003 and completes the listener.
 */
package com.torvivo.xiaobutv.core.callback2;

import android.text.TextUtils;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.error.ErrorMessages;
import com.torvivo.xiaobutv.core.callback.ErrorCallback;
import com.torvivo.xiaobutv.core.callback.FullCallback;

class LoginResultListener implements WeChatHelper.LoginListener {
    final AppDataManager sessionManager;
    final FullCallback listener;

    LoginResultListener(AppDataManager sessionManager, FullCallback listener) {
        this.sessionManager = sessionManager;
        this.listener = listener;
    }


    @Override
    public void onSuccess(String code) {
        if (!TextUtils.isEmpty(code)) {
            AppDataManager.getInstance().refreshUser(listener, code);
        } else {
            // Routing through onFailure makes an empty or null code produce the same event and
            // error delivery as a failure reported by WeChat, using code 10003.
            onFailure(10003, ErrorMessages.getMessage(10003));
        }
    }

    @Override
    public void onFailure(int code, String message) {
        ApiException exception = new ApiException(code, message);
        sessionManager.notifyEvent(65536002, exception);
        // The listener must implement ErrorCallback for this cast to succeed.
        sessionManager.deliverError((ErrorCallback) listener, exception);
    }

    @Override
    public void onCancel() {
        sessionManager.notifyEvent(65536003);
        sessionManager.deliverComplete(listener);
    }

}
