/*
 * Click handler that dismisses the dialog it was built with; the stored activity reference is not
 * used on click.
 */
package com.torvivo.xiaobutv.main;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    DismissClickListener(MainActivity a, Dialog dlg) {
        activity = a;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
