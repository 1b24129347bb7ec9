/*
 * Manager base whose work runs as named ScheduledTasks that funnel into the subclass's abstract
 * execute, carrying the operation name and arguments. A task does nothing once the manager is
 * stopped, and any exception from execute is printed and swallowed.
 */
package com.torvivo.xiaobutv.core.thread;

public abstract class Scheduler extends BaseManager {
    protected ThreadPool helper;

    {
        helper = ThreadPool.getInstance();
    }

    protected abstract void execute(ScheduledTask runnable, String operation, Object... args);

    public class ScheduledTask extends Task {
        private final String name;

        public ScheduledTask(String name, Object... args) {
            super(args);
            this.name = name;
        }

        @Override
        public void process(Object[] args) {
            if (isStopped()) return;
            try {
                execute(this, name, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
