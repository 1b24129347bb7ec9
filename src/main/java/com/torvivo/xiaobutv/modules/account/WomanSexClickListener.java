package com.torvivo.xiaobutv.modules.account;

import android.app.Dialog;
import android.view.View;

import com.torvivo.xiaobutv.R;

/**
 * Picks "woman" in CheckNicknameActivity's sex dialog; it is sent with the nickname on finish.
 */
class WomanSexClickListener implements View.OnClickListener {
    final CheckNicknameActivity activity;
    final Dialog dialog;

    WomanSexClickListener(CheckNicknameActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        activity.sex = 2;
        activity.sexText.setText(R.string.user_info_sex_woman);
        dialog.dismiss();
    }
}
