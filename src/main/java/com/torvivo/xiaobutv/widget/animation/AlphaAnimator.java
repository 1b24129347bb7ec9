package com.torvivo.xiaobutv.widget.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades views between two alpha values.
 */
public class AlphaAnimator {

    private static final long DURATION = 300;
    private static AlphaAnimator instance;

    private AlphaAnimator() {
    }

    public static AlphaAnimator getInstance() {
        if (instance == null) {
            instance = new AlphaAnimator();
        }
        return instance;
    }

    /**
     * Starts at once from the given alpha; the listener may be null.
     */
    public void animateAlpha(View view, Animator.AnimatorListener listener, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
