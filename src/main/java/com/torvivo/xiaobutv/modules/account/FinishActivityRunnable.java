/*
 * Runnable that finishes the given ViewPhoneActivity when run, so the close can be scheduled as a
 * task.
 */
package com.torvivo.xiaobutv.modules.account;

class FinishActivityRunnable implements Runnable {
    final ViewPhoneActivity activity;

    FinishActivityRunnable(ViewPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
