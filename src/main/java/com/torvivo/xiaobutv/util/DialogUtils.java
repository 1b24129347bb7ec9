/*
 * Factory and styling helpers for dialogs. The set*Style methods change an existing dialog's
 * window placement and enter animation. createDialog and createViewDialog build a CustomDialog
 * with a title, content and buttons. createProgressDialog builds a plain Dialog from the
 * dialog_progress layout, with a spinning progress bar and a close button wired through
 * DialogClickListener.
 */
package com.torvivo.xiaobutv.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.widget.CustomDialog;

public class DialogUtils {

    public static void setBottomStyle(Dialog dialog) {
        // The width is set to full screen, and the window is pinned to the bottom edge with the
        // animFromBottom style.
        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.animFromBottom);
    }

    public static void setTopStyle(Dialog dialog) {
        // Same as setBottomStyle, but anchored to the top edge with the animFromTop style.
        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.animFromTop);
    }

    public static void setRightStyle(Dialog dialog) {
        // Unlike the other two, width and gravity are left as they are; only the window animation
        // changes.
        LayoutParams lp = dialog.getWindow().getAttributes();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.animFromRight);
    }

    public static Dialog createDialog(Context context, String title,
                                      String message, int positiveResId, int negativeResId,
                                      OnClickListener listener, boolean isHintTitleBar, boolean isTwoButton) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveResId, listener);
        // The title stays only when isHintTitleBar is true; false hides it.
        if (!isHintTitleBar) {
            dialog.hideTitle();
        }
        // The same listener is attached to both buttons; without isTwoButton, negativeResId is
        // ignored.
        if (isTwoButton) {
            dialog.setNegativeButton(negativeResId, listener);
        }

        // The back key cancels the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createViewDialog(Context context, String title,
                                          View view, int positiveResId, int negativeResId,
                                          OnClickListener listener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setCustomView(view);
        // A resource id of zero or less leaves that button out, so a view dialog can have zero,
        // one or two buttons.
        if(positiveResId > 0) {
            dialog.setPositiveButton(positiveResId, listener);
        }
        if(negativeResId > 0) {
            dialog.setNegativeButton(negativeResId, listener);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @SuppressLint("InflateParams")
    public static Dialog createProgressDialog(Context context, String text,
                                              OnClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.progress_dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_progress, null);
        TextView txtText = (TextView) view.findViewById(R.id.message);
        txtText.setText(text);
        View btnClose = view.findViewById(R.id.btnClose);
        // Tapping close dismisses the dialog and then notifies listener, which may be null.
        btnClose.setOnClickListener(new DialogClickListener(dialog, listener));
        ProgressBar view2 = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation animation starts only if the layout has a progressBar view.
        if (view2 != null) {
            final Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.rotate_anim);
            view2.startAnimation(animation);
        }

        // The search key is consumed so it cannot act on the dialog.
        dialog.setOnKeyListener(new MenuKeyListener());
        dialog.setContentView(view);
        // The dialog is not cancelable, so the back key does not close it; the close button
        // dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }
}
