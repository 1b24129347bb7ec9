/*
 * Routes taps on the bar area. A single tap goes to the bar layout's touch handler. A quick second
 * tap switches orientation, except in landscape, where it is handled like a single tap.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.content.res.Configuration;
import android.view.View;

import com.torvivo.xiaobutv.logging.Logger;

class BarClickListener2 extends DebouncedClickListener {
    BarClickListener2(BarLayout layout) {
        this.barLayout = layout;
    }

    @Override
    public void onSingleClick(View v) {
        Logger.log(BarLayout.TAG, "onSingleClick");
        barLayout.handleTouchTick();
    }

    @Override
    public void onDoubleClick(View v) {
        Logger.log(BarLayout.TAG, "onDoubleClick");
        if (barLayout.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            barLayout.handleTouchTick();
        } else {
            // The first tap of the pair already ran handleTouchTick as a single tap, so a portrait
            // double tap does both in turn.
            barLayout.barListener.onOrientationSwitch();
        }
    }

    final BarLayout barLayout;
}
