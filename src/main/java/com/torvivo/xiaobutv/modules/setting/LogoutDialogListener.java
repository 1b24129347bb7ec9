/*
 * Handles the buttons of the logout confirmation dialog that SettingActivity.confirmLogout builds.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.content.DialogInterface;

import com.torvivo.xiaobutv.core.callback2.AppDataManager;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutDialogListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed for every button, before the settings screen may finish.
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                //清空账号
                AppDataManager.getInstance().resetUser();
                activity.finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
            default:
                break;
        }
    }
}
