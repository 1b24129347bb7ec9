/*
 * A RelativeLayout that builds a MainThreadHeartAnimator from its HeartLayout attributes when
 * constructed and lets callers swap it; clearing animation also removes every child view.
 */
package com.torvivo.xiaobutv.modules.room.video.heart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torvivo.xiaobutv.R;

public class HeartLayout extends RelativeLayout {

    private HeartAnimator animator;

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.HeartLayout, defStyle, 0);

        HeartAnimator.AnimatorConfig config = HeartAnimator.AnimatorConfig.fromTypedArray(a);
        animator = new MainThreadHeartAnimator(config);
        // Recycled only after fromTypedArray has read every value, since a recycled TypedArray
        // must not be read.
        a.recycle();
    }

    public HeartAnimator getAnimator() {
        return animator;
    }

    public void setAnimator(HeartAnimator animator) {
        // Children added under the previous animator are stopped and removed before the new one is
        // installed.
        clearAnimation();
        this.animator = animator;
    }

    @Override
    public void clearAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }
}
