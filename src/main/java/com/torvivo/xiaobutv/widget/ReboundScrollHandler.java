/*
 * Steps a ReboundSrcollView's scroll offset toward zero by reboundStep, resending itself every 5
 * ms until the offset reaches 0 or rebounding is cleared.
 */
package com.torvivo.xiaobutv.widget;

import android.os.Handler;
import android.os.Message;

class ReboundScrollHandler extends Handler {

    final ReboundSrcollView view;

    ReboundScrollHandler(ReboundSrcollView scrollView) {
        this.view = scrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (view.scrollOffset != 0 && view.rebounding) {
            view.scrollOffset -= view.reboundStep;
            // Clamps overshoot to zero. For example, offset 7 with step 5 goes 7, then 2, then -3,
            // which is clamped to 0.
            if ((view.reboundStep < 0 && view.scrollOffset > 0) || (view.reboundStep > 0 && view.scrollOffset < 0)) {
                view.scrollOffset = 0;
            }
            view.contentView.scrollTo(0, view.scrollOffset);
            this.sendEmptyMessageDelayed(0, 5);
        }
    }
}
