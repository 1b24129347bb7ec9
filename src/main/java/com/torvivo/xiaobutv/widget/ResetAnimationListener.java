/*
 * When a reset animation ends and the layout is not in scale mode, it continues with
 * startScaleDownAnimation with no listener. In scale mode nothing further happens.
 */
package com.torvivo.xiaobutv.widget;

import android.view.animation.Animation;

class ResetAnimationListener implements Animation.AnimationListener {
    final RecyclerViewRefreshLayout layout;

    ResetAnimationListener(RecyclerViewRefreshLayout l) {
        layout = l;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.layout.useScale)
        	layout.startScaleDownAnimation(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
