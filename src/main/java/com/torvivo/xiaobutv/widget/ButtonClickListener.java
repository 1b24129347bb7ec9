/*
 * Routes clicks on a dialog's OK and Cancel views to the positive or negative listener stored on
 * the owning CustomDialog, passing that dialog and the matching DialogInterface button constant.
 */
package com.torvivo.xiaobutv.widget;

import android.content.DialogInterface;
import android.view.View;

import com.torvivo.xiaobutv.R;

class ButtonClickListener implements View.OnClickListener {
    final CustomDialog dialog;

    ButtonClickListener(CustomDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnOK){
            // Checked separately for each button because CustomDialog stores whatever listener it
            // is given, including null.
            if(dialog.positiveListener != null){
                dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
        
        if(v.getId() == R.id.btnCancel){
            if(dialog.negativeListener != null){
                dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }
}
