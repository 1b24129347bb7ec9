/*
 * Lookups hold the instance lock, but tasks are handed to the executor outside it, so a submit
 * never blocks other registrations or lookups.
 */
package com.torvivo.xiaobutv.core.thread;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Process-wide registry of named executors; managers register one and submit their tasks by name.
 */
public class ThreadPool {
    private static ThreadPool instance;
    private final HashMap<String, ExecutorService> pools = new HashMap<>();

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public synchronized void register(String name, ExecutorService executor) {
        pools.put(name, executor);
    }

    public void submit(String name, Runnable task) {
        ExecutorService executor;
        synchronized (this) {
            executor = pools.get(name);
        }
        // A name must be registered before its first submit; an unknown name gives null here and
        // execute then throws.
        executor.execute(task);
    }
}
