/*
 * Animation listener that sets the right sliding panel to GONE once its hide animation ends, so it
 * stops taking space and touches; start and repeat do nothing.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;
import android.view.animation.Animation;

class RightSlideHideListener implements Animation.AnimationListener {
    RightSlideHideListener(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        barLayout.ll_right_sliding.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    final BarLayout barLayout;
}
