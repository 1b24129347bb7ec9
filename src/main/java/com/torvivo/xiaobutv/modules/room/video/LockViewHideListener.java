/*
 * Animation listener that sets the view held in selfRef to GONE once the hide animation ends;
 * start and repeat do nothing.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;
import android.view.animation.Animation;

class LockViewHideListener implements Animation.AnimationListener {
    LockViewHideListener(LockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        lockView.selfRef.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    final LockView lockView;
}
