/*
 * On press it maps the touch x to a progress value in proportion to the width, then hands the
 * event to SeekBar.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that jumps to the touched position on press, then keeps the touch handling defined in the SeekBar.
 */
public class QihooSeekBar extends SeekBar {
    public QihooSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QihooSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QihooSeekBar(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // A disabled bar does not consume the touch.
            return false;
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setProgressFromTouch(ev);
                    break;
            }
            return super.onTouchEvent(ev);
        }
    }

    private void setProgressFromTouch(MotionEvent ev) {
        int width = getWidth();

        int x = (int) ev.getX();

        float scale;

        // x is clamped to the view: width 400, x 100 and max 1000 give scale 0.25 and progress
        // 250; a touch left of 0 gives 0 and one right of the width gives max.
        if (x < 0) {
            scale = 0f;
        } else if (x > width) {
            scale = 1.0f;
        } else {
            scale = (float) x / (float) width;
        }

        final int max = getMax();
        float progress = scale * max;
        // The cast truncates, so 249.9 becomes 249.
        setProgress((int) progress);
    }
}
