/*
 * Wraps a collection with a CollectionCallback as a Runnable, so that whichever thread or executor
 * runs it later hands the captured collection to onCollection there.
 */
package com.torvivo.xiaobutv.core.thread;

import java.util.Collection;

import com.torvivo.xiaobutv.core.callback.CollectionCallback;

class CollectionRunnable implements Runnable {
    final BaseManager scheduler;
    final CollectionCallback listener;
    final Collection items;

    CollectionRunnable(BaseManager scheduler, CollectionCallback listener, Collection items) {
        this.scheduler = scheduler;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        listener.onCollection(items);
    }
}
