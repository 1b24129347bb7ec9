/*
 * Re-enables the phone field whether the request fails or succeeds. A failure shows a toast, and a
 * success puts the result's id into the captcha field and keeps the whole result in verifyInfo.
 */
package com.torvivo.xiaobutv.modules.account;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.util.AppUtils;

/**
 * Handles the captcha request result for CheckPhoneActivity.
 */
class CaptchaCallback implements ValueCallback<Category> {
    final CheckPhoneActivity activity;

    CaptchaCallback(CheckPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final ApiException d) {
        // Done before anything else so that the user can correct the number or ask again.
        activity.phoneEdit.setEnabled(true);
        AppUtils.showToastRes(activity, R.string.get_captcha_failed);
    }

    @Override
    public void onValue(final Category category) {
        activity.phoneEdit.setEnabled(true);
        activity.captchaEdit.setText(category.id);
        activity.verifyInfo = category;
    }
}
