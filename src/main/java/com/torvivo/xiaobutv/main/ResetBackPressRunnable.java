/*
 * Runs 2000 ms after a first back press and clears the flag, ending the double-press window.
 */
package com.torvivo.xiaobutv.main;

class ResetBackPressRunnable implements Runnable {
    final MainActivity activity;

    ResetBackPressRunnable(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.backPressPending = false;
    }
}
