/*
 * Hands a found update to the outer callback's listener through onUpdate, together with that
 * callback's showToast and checkMode values.
 */
package com.torvivo.xiaobutv.download;

class TaskRunnable implements Runnable {
    final UpdateResponseCallback outer;
    final PromoInfo task;

    TaskRunnable(UpdateResponseCallback outer, PromoInfo task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public void run() {
        outer.listener.onUpdate(task, outer.showToast, outer.checkMode);
    }
}
