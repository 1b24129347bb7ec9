/*
 * Splits clicks by the gap between them: a click within 700 ms of the previous one goes to
 * onDoubleClick, and any other goes to onSingleClick.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();

        if ((clickTime - lastClickTime) < 700L) {
            onDoubleClick(v);
        } else {
            onSingleClick(v);
        }

        // Updated on every click, so three taps 500 ms apart give single, double, double.
        lastClickTime = clickTime;
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
