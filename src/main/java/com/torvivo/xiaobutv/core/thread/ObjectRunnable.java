/*
 * Captures one value with a ValueCallback; running it passes that value to onValue, so a result
 * computed on one thread can be delivered on another.
 */
package com.torvivo.xiaobutv.core.thread;

import com.torvivo.xiaobutv.core.callback.ValueCallback;

class ObjectRunnable implements Runnable {
    final BaseManager scheduler;
    final ValueCallback listener;
    final Object value;

    ObjectRunnable(BaseManager scheduler, ValueCallback listener, Object value) {
        this.scheduler = scheduler;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        listener.onValue(value);
    }
}
