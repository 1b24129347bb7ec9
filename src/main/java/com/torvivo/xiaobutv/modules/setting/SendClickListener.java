/*
 * Forwards send-button taps to UmengFeedBackActivity.sendReply, which validates and posts the
 * typed text.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final UmengFeedBackActivity activity;

    SendClickListener(UmengFeedBackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.sendReply();
    }
}
