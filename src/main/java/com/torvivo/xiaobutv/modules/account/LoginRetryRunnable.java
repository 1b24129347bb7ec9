/*
 * Runnable that, when run, only calls dismissProgress on the given LoginProxyActivity; it starts
 * no new login attempt itself.
 */
package com.torvivo.xiaobutv.modules.account;

class LoginRetryRunnable implements Runnable {
    final LoginProxyActivity activity;

    LoginRetryRunnable(LoginProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
    }
}
