/*
 * Runnable template: run calls process with the stored arguments and prints and swallows any
 * Throwable. It then calls onFinished, so the hook runs whether process succeeds or fails.
 */
package com.torvivo.xiaobutv.core.thread;

public abstract class Task implements Runnable {
    protected Object[] args;

    public Task(Object... args) {
        this.args = args;
    }

    public abstract void process(Object[] args);

    public void onFinished(Object[] args) {

    }

    @Override
    public void run() {
        try {
            process(args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        onFinished(args);
    }
}
