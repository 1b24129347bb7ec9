/*
 * Wraps a DoneCallback's onDone call in a Runnable, so the completion signal fires on whichever
 * thread or executor runs it.
 */
package com.torvivo.xiaobutv.core.thread;

import com.torvivo.xiaobutv.core.callback.DoneCallback;

class CompleteRunnable implements Runnable {
    final BaseManager scheduler;
    final DoneCallback listener;

    CompleteRunnable(BaseManager scheduler, DoneCallback listener) {
        this.scheduler = scheduler;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onDone();
    }
}
