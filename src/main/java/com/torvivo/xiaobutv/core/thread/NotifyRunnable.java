/*
 * Runnable that calls a FullCallback's onComplete when run, so completion is delivered on
 * whichever thread executes it.
 */
package com.torvivo.xiaobutv.core.thread;

import com.torvivo.xiaobutv.core.callback.FullCallback;

class NotifyRunnable implements Runnable {
    final BaseManager scheduler;
    final FullCallback listener;

    NotifyRunnable(BaseManager scheduler, FullCallback listener) {
        this.scheduler = scheduler;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onComplete();
    }
}
