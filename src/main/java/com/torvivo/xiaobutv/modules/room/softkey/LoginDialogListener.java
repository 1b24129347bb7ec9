/*
 * Handles the button press in ChatSender's login prompt: either button closes the dialog, and only
 * the confirm button calls the sender's LoginListener, which setLoginListener must have supplied
 * beforehand.
 */
package com.torvivo.xiaobutv.modules.room.softkey;

import android.content.DialogInterface;

class LoginDialogListener implements DialogInterface.OnClickListener {
    final ChatSender sender;

    LoginDialogListener(ChatSender sender) {
        this.sender = sender;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                sender.loginListener.onLogin();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }
}
