/*
 * Runnable that hides the bars when run, unless they are already hidden, the soft keyboard is open
 * or the right panel is showing.
 */
package com.torvivo.xiaobutv.modules.room.video;

class AutoHideRunnable implements Runnable {
    AutoHideRunnable(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void run() {
        if (!barLayout.barsHidden && !barLayout.softkeyOpen && !barLayout.rightSlideShowing) {
            barLayout.hideBars();
        }
    }

    final BarLayout barLayout;
}
