/*
 * Delegates thread creation to the default executor factory, then renames each thread with the
 * prefix and a counter increment guarded by a lock, e.g. prefix "net" gives net-pool-thread-0,
 * then net-pool-thread-1.
 */
package com.torvivo.xiaobutv.core.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private int count = 0;
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(runnable);
        synchronized (this) {
            thread.setName(prefix + "-pool-thread-" + count++);
        }
        return thread;
    }
}
