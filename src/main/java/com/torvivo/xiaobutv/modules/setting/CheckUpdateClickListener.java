/*
 * Forwards taps on the check-update row to SettingActivity.checkUpdate, which decides whether to
 * start a check.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.view.View;

class CheckUpdateClickListener implements View.OnClickListener {
    final SettingActivity activity;
    CheckUpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkUpdate();
    }
}
