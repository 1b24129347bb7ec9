/*
 * Keeps CheckPhoneActivity's check button enabled only while the captcha field holds text, so
 * clearing the field disables it again.
 */
package com.torvivo.xiaobutv.modules.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the check button of CheckPhoneActivity only while a captcha is typed.
 */
class PhoneCaptchaWatcher implements TextWatcher {
    final CheckPhoneActivity activity;

    PhoneCaptchaWatcher(CheckPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null checkButton is skipped; the button is updated again on the next edit.
        if (activity.checkButton != null) {
            activity.checkButton.setEnabled(!TextUtils.isEmpty(s));
        }
    }
}
