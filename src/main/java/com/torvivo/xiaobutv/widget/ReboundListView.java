/*
 * When a drag goes past the top or bottom, moves the whole list with layout() and saves its first
 * position in normalRect. On release it plays a TranslateAnimation back toward that position, with
 * ReboundAnimationListener attached. While animationFinished is false, touches go straight to
 * ListView.
 */
package com.torvivo.xiaobutv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * A list that moves by half the finger's travel when dragged past either end and slides back to
 * where it was laid out (normalRect) on release.
 */
public class ReboundListView extends ListView {

    boolean animationFinished = true;
    final Rect normalRect = new Rect();
    private float lastY;

    public ReboundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!animationFinished) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because layout() moves the view itself, which
                // would shift coordinates measured within it.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) ((ev.getRawY() - lastY) / 2);
                lastY = ev.getRawY();
                // A stretch starts only on a downward drag at the top or an upward drag at the
                // bottom. Once normalRect is set, every move follows the finger in either
                // direction. A 40 px finger move shifts the list by 20 px, and consuming the move
                // keeps ListView from scrolling.
                if (!normalRect.isEmpty() || (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                    if (normalRect.isEmpty()) {
                        normalRect.set(getLeft(), getTop(), getRight(), getBottom());
                    }
                    layout(getLeft(), getTop() + dy, getRight(), getBottom() + dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!normalRect.isEmpty()) {
                    // Animates from the current place to normalRect.top; a list 30 px below it
                    // gets a -30 px translation.
                    TranslateAnimation back = new TranslateAnimation(0, 0, 0, normalRect.top - getTop());
                    back.setDuration(200);
                    back.setAnimationListener(new ReboundAnimationListener(this));
                    startAnimation(back);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
