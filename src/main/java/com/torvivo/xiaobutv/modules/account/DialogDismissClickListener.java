/*
 * Click listener that dismisses the dialog it was built with, whichever view is clicked; nothing
 * else happens on click.
 */
package com.torvivo.xiaobutv.modules.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    DialogDismissClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
