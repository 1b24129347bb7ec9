/*
 * Parses a captcha reply into a Category. Instead of delivering it directly, it posts a
 * PostRunnable to the session manager, and that runnable later calls deliverValue. Errors skip the
 * post and are delivered at once through deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ErrorCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ResponsePostCallback implements Callback {
    final AppDataManager sessionManager;
    final ValueCallback listener;

    ResponsePostCallback(AppDataManager sessionManager, ValueCallback listener) {
        this.sessionManager = sessionManager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The listener must also implement ErrorCallback, because errors are delivered through
        // this cast.
        sessionManager.deliverError((ErrorCallback)listener, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            final Category info = ResponseParser.UserParser.parseCaptcha(response);
            // The runnable holds a reference to this callback. The listener and sessionManager are
            // therefore read when it runs, not when it is posted.
            sessionManager.post(new PostRunnable(ResponsePostCallback.this, info));
        } catch (ApiException e) {
            sessionManager.deliverError((ErrorCallback) listener, e);
        }
    }
}
