/*
 * Runnable that finishes the given activity when run; finishDelayed posts one.
 */
package com.torvivo.xiaobutv.base;

class FinishRunnable implements Runnable {
    final ActivityBase activity;

    FinishRunnable(ActivityBase activityBase) {
        activity = activityBase;
    }

    @Override
    public void run() {
        activity.finish();
    }
};
