/*
 * Animation listener that sets the top bar to GONE once its hide animation ends, so it no longer
 * takes space or touches; start and repeat do nothing.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;
import android.view.animation.Animation;

class TopBarHideListener implements Animation.AnimationListener {
    TopBarHideListener(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        barLayout.topBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    final BarLayout barLayout;
}
