/*
 * Adds overscroll to a ScrollView. A move past either end scrolls the first child's content by
 * half the finger's travel, tracked in scrollOffset, which is negative when the content is pulled
 * down. On release it sets reboundStep and sends message 0 to ReboundScrollHandler. Without a
 * child it behaves as a plain ScrollView.
 */
package com.torvivo.xiaobutv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view whose content can be dragged past either end by half the finger's travel; on
 * release ReboundScrollHandler steps it back a tenth at a time.
 */
public class ReboundSrcollView extends ScrollView {

    View contentView;
    int reboundStep;
    boolean rebounding;
    int scrollOffset;

    private final ReboundScrollHandler handler = new ReboundScrollHandler(this);
    private float lastY;

    public ReboundSrcollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rebounding = false;
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (scrollOffset != 0 || (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                    // At the top, a 40 px pull down gives -20, and scrollTo(0, -20) draws the
                    // content 20 px lower. Starting from -6, a 20 px upward move gives 4; the
                    // signs differ, so the offset becomes 0. The long product avoids int overflow.
                    int offset = scrollOffset - (int) (dy / 2);
                    // Dragging back past the resting place ends the stretch.
                    scrollOffset = (long) offset * scrollOffset < 0 ? 0 : offset;
                    contentView.scrollTo(0, scrollOffset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollOffset != 0) {
                    rebounding = true;
                    // A tenth of the offset, but at least one pixel in its direction: 55 gives 5,
                    // 7 gives 1 and -7 gives -1.
                    reboundStep = scrollOffset > 0 ? Math.max(1, scrollOffset / 10) : Math.min(-1, scrollOffset / 10);
                    handler.sendEmptyMessage(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
