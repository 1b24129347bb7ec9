/*
 * Pairs an ApiException with an ErrorCallback as a Runnable, so a failure produced on one thread
 * can be passed to onError on whichever thread runs it.
 */
package com.torvivo.xiaobutv.core.thread;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ErrorCallback;

class DeliverRunnable implements Runnable {
    final BaseManager scheduler;
    final ErrorCallback listener;
    final ApiException info;

    DeliverRunnable(BaseManager scheduler, ErrorCallback listener, ApiException info) {
        this.scheduler = scheduler;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        listener.onError(info);
    }
}
