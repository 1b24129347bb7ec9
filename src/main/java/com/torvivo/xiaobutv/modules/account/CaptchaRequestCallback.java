/*
 * Handles the reply to a captcha request for LoginProxyActivity. In both outcomes the phone field
 * is enabled again. On error a failure toast is shown; on success the returned Category's id fills
 * the captcha field and the whole Category is kept in captchaResult.
 */
package com.torvivo.xiaobutv.modules.account;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.util.AppUtils;

class CaptchaRequestCallback implements ValueCallback<Category> {
    final LoginProxyActivity activity;

    CaptchaRequestCallback(LoginProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final ApiException d) {
        activity.phoneEdit.setEnabled(true);
        AppUtils.showToastRes(activity, R.string.get_captcha_failed);
    }

    @Override
    public void onValue(final Category category) {
        activity.phoneEdit.setEnabled(true);
        activity.captchaEdit.setText(category.id);
        activity.captchaResult = category;
    }
}
