/*
 * Base FrameLayout for player overlays that takes focus when it is created and hides its controls
 * after a delay.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseControlView extends FrameLayout {
    protected Context context;
    private Handler handler;

    public BaseControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.handler = new ControlViewHandler(this);
        initView(context);
    }

    public BaseControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.handler = new ControlViewHandler(this);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children get focus first; the view itself takes focus only when none of them does.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    protected void scheduleHide() {
        // Posts message 1 to ControlViewHandler after 5000 ms. Calling this twice queues two
        // messages, so callers cancel first.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    protected void cancelHide() {
        handler.removeMessages(1);
    }

    /**
     * Implemented by subclasses to hide their bars.
     */
    abstract void hideControls();
}
