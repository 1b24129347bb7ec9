/*
 * Posted by SplashActivity for 4000 ms after creation; starts MainActivity with the splash
 * screen's current schemeCode.
 */
package com.torvivo.xiaobutv.main;

class SplashJumpRunnable implements Runnable {
    final SplashActivity activity;

    SplashJumpRunnable(SplashActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        MainActivity.start(activity, activity.schemeCode);
    }
}
