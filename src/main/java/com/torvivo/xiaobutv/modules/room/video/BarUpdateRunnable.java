/*
 * Runnable that shows the bar layout's right sliding panel when run.
 */
package com.torvivo.xiaobutv.modules.room.video;

class BarUpdateRunnable implements Runnable {
    BarUpdateRunnable(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void run() {
        barLayout.showRightSlide();
    }

    final BarLayout barLayout;
}
