/*
 * Runnable that, only while the BarLayout's barsHidden flag is false, calls showSystemUI and hides
 * the lock view on that shared BarLayout.
 */
package com.torvivo.xiaobutv.modules.room.video;

class BarHideTask implements Runnable {
    final BarLayout barLayout;

    BarHideTask(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void run() {
        if (!barLayout.barsHidden) {
            barLayout.showSystemUI();
            barLayout.lockView.hide();
        }
    }
}
