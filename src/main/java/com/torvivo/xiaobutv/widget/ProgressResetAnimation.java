/*
 * Shrinks the layout's progress from startingScale down to zero while moveToStart receives the
 * same interpolated time.
 */
package com.torvivo.xiaobutv.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ProgressResetAnimation extends Animation {
    final RecyclerViewRefreshLayout layout;

    ProgressResetAnimation(RecyclerViewRefreshLayout l) {
        layout = l;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // For example, a startingScale of 0.8 at interpolatedTime 0.5 gives 0.8 - 0.4 = 0.4.
        layout.setAnimationProgress(this.layout.startingScale + -layout.startingScale * interpolatedTime);
        this.layout.moveToStart(interpolatedTime);
    }
}
