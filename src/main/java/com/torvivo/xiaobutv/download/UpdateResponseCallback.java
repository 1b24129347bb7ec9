/*
 * Handles the update check's HTTP result on OkHttp's thread, and both outcomes first dismiss the
 * checking dialog. A transport failure posts an ErrorNotifier. A response must be successful and
 * pass SignatureVerifier.verify on its raw body before parseUpdateInfo runs, and the parsed info
 * is then posted in a TaskRunnable. An ApiException from any of these steps is posted as a
 * ResultRunnable, so listener work reaches the manager's handler instead of running here.
 */
package com.torvivo.xiaobutv.download;

import okhttp3.Response;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.security.SignatureVerifier;

import java.io.IOException;

import org.json.JSONException;

/**
 * 请求更新的回调函数
 */
class UpdateResponseCallback implements okhttp3.Callback {
    final boolean showToast;
    final int checkMode;
    final UpdateManager manager;
    final UpdateListener listener;

    UpdateResponseCallback(UpdateManager manager, UpdateListener listener, boolean showToast, int checkMode) {
        this.manager = manager;
        this.listener = listener;
        this.showToast = showToast;
        this.checkMode = checkMode;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        manager.dismissCheckingDialog();
        // The error goes through the handler so the listener runs on the manager's thread.
        manager.postTask(new ErrorNotifier(this, e));
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        manager.dismissCheckingDialog();
        try {
            // 响应状态检查
            if (!response.isSuccessful()) {
                throw new ApiException(response);
            }
            // 取数据并校验签名，出错时返回错误。
            String json;
            try {
                // string() reads the whole body and closes it, so the body can be read only once.
                json = response.body().string();
                String sign = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqcNEhU+OeLuuLDS+sfZffdW05lx5MpX3ZY6o1WPYPBYUCINCuJZLgJYS0ZDc8xztL9Ej1tubaiEqqTys7124mDJJkObYO+9McQKgKGTnE6mZ8BtUhYS/08whpQKR7+hgaYOoTEphJgVab5xB7r5vMMD5KqSf89vyozABPGBiFvRxjEzzoLGZnQ1BG0DR8ues5ThIxytCIegAZDd7wt/hgsuf7mwHI7PDF/IaxMfmw1wvqkUmjdH1/BTURl2hTG0Q8b//neB5CQ+HS7QUGx6it6Hg68tqKSVkyW7u/ABptp7zKoJPO0YqHkAtJRKwbycPkXPVXkOVakU1KVTwgxXuSQIDAQAB";
                // The check runs on the raw text before parsing, so a body that fails it never
                // reaches parseUpdateInfo. The failure carries code 0 and err:upgrade_err_sign.
                if (!SignatureVerifier.verify(json, sign)) {
                    throw new ApiException(0, "err:upgrade_err_sign");
                }
            } catch (IOException e) {
                // A body read error becomes an ApiException built from the response.
                throw new ApiException(response);
            }

            // 解析取得的数据
            PromoInfo updateInfo;
            try {
                updateInfo = UpdateManager.parseUpdateInfo(json);
                // 在UI线程上处理结果
                manager.postTask(new TaskRunnable(this, updateInfo));
            } catch (JSONException e) {
                throw new ApiException(response);
            }
        } catch (ApiException exception) {
            // 通过handler处理异常
            manager.postTask(new ResultRunnable(this, exception));
        }
    }
}
