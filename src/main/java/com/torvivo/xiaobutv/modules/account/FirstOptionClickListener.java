/*
 * Dialog option handler for UserInfoActivity. On click it sends the option account's nickname with
 * the code 1 through the AppDataManager singleton, then dismisses the dialog.
 * SecondOptionClickListener does the same with 2.
 */
package com.torvivo.xiaobutv.modules.account;

import android.app.Dialog;
import android.view.View;

import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;

class FirstOptionClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    final UserAccount option;
    final Dialog dialog;

    FirstOptionClickListener(UserInfoActivity activity, UserAccount option, Dialog dialog) {
        this.activity = activity;
        this.option = option;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        AppDataManager.getInstance().sendValue(option.nickname, 1);
        dialog.dismiss();
    }
}
