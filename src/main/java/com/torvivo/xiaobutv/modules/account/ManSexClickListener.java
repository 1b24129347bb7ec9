package com.torvivo.xiaobutv.modules.account;

import android.app.Dialog;
import android.view.View;

import com.torvivo.xiaobutv.R;

/**
 * Picks "man" in CheckNicknameActivity's sex dialog; it is sent with the nickname on finish.
 */
class ManSexClickListener implements View.OnClickListener {
    final CheckNicknameActivity activity;
    final Dialog dialog;

    ManSexClickListener(CheckNicknameActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        activity.sex = 1;
        activity.sexText.setText(R.string.user_info_sex_man);
        dialog.dismiss();
    }
}
