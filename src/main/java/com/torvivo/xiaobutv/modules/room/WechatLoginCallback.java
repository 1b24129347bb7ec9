/*
 * Login callback that resumes loading a program after a WeChat login. When an account value
 * arrives, it calls ShareHelper.loadProgram again with the original activity, program, listener
 * and finish flag. Completion without a value is logged as a cancel and reported only as finish.
 * An error shows a toast and is forwarded to the listener, when one is set.
 */
package com.torvivo.xiaobutv.modules.room;

import android.app.Activity;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback.FullCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.util.AppUtils;

final class WechatLoginCallback implements FullCallback<UserAccount> {
    final ShareHelper.ProgramLoadListener callback;
    final Activity activity;
    final ProgramInfo user;
    final boolean finishOnLogin;

    WechatLoginCallback(ShareHelper.ProgramLoadListener callback, Activity activity, ProgramInfo user, boolean finishOnLogin) {
        this.callback = callback;
        this.activity = activity;
        this.user = user;
        this.finishOnLogin = finishOnLogin;
    }

    @Override
    public void onComplete() {
        // onComplete is handled as a cancellation: the listener receives onFinish, never
        // onFailure.
        Logger.verbose(ShareHelper.TAG, "important login by wechat cancel");
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public void onValue(UserAccount value) {
        // The returned account is ignored. The load simply reruns with the arguments captured at
        // construction.
        ShareHelper.loadProgram(activity, user, callback, finishOnLogin);
    }

    @Override
    public void onError(ApiException apiException) {
        AppUtils.showToastRes(activity, R.string.wechat_login_failed);
        Logger.verbose(ShareHelper.TAG, "important login by wechat failed");
        if (callback != null) {
            callback.onFailure(apiException);
        }
    }
}
