package com.torvivo.xiaobutv.modules.room.softkey;

/**
 * Interface definition for a callback to be invoked when the keyboard
 * visibility changes.
 *
 */
public interface KeyboardVisibilityListener {
    /**
     * height is the full window shortfall in px, bars included, at the moment of change.
     */
    public void onVisibilityChanged(boolean visible, int height);
}
