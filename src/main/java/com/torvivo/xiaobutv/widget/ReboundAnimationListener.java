/*
 * Brackets a ReboundListView animation. At the start it marks the animation unfinished. At the end
 * it clears the animation, lays the view out at normalRect, empties that rect and marks the
 * animation finished.
 */
package com.torvivo.xiaobutv.widget;

import android.view.animation.Animation;

class ReboundAnimationListener implements Animation.AnimationListener {
    final ReboundListView view;

    ReboundAnimationListener(ReboundListView listview) {
        this.view = listview;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.animationFinished = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        view.layout(view.normalRect.left, view.normalRect.top, view.normalRect.right, view.normalRect.bottom);
        view.normalRect.setEmpty();
        view.animationFinished = true;
    }

}
