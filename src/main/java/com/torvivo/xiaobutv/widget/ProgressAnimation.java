/*
 * Feeds each interpolated time of the animation straight into the layout's setAnimationProgress,
 * so the progress follows the animation's timeline.
 */
package com.torvivo.xiaobutv.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ProgressAnimation extends Animation {
    final RecyclerViewRefreshLayout layout;

    ProgressAnimation(RecyclerViewRefreshLayout l) {
        layout = l;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        layout.setAnimationProgress(interpolatedTime);
    }
}
