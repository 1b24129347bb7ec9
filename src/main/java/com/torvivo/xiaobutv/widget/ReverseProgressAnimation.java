/*
 * Runs the layout's animation progress backwards, from 1 to 0. For example, interpolatedTime 0.25
 * gives 0.75.
 */
package com.torvivo.xiaobutv.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ReverseProgressAnimation extends Animation {
    final RecyclerViewRefreshLayout layout;

    ReverseProgressAnimation(RecyclerViewRefreshLayout l) {
        layout = l;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        layout.setAnimationProgress(1.0F - interpolatedTime);
    }
}
