/*
 * Captures an ArrayList and a ListCallback at construction, then passes that same list to onList
 * when the Runnable runs, possibly on a different thread.
 */
package com.torvivo.xiaobutv.core.thread;

import java.util.ArrayList;

import com.torvivo.xiaobutv.core.callback.ListCallback;

class ListRunnable implements Runnable {
    final BaseManager scheduler;
    final ListCallback listener;
    final ArrayList items;

    ListRunnable(BaseManager scheduler, ListCallback listener, ArrayList items) {
        this.scheduler = scheduler;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        listener.onList(items);
    }
}
