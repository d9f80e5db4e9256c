/*
 * Runs named repeating jobs on a shared pool of three threads. schedule starts a ScheduledTask at
 * a fixed rate in milliseconds and keeps it, skipping any task whose key matches one already held.
 * cancel and cancelAll stop the futures and forget the tasks, and isScheduled looks a key up. All
 * access to the task list goes through the scheduler's monitor.
 */
package com.vallenix.android.leo.schedule;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    /**
     * Holds the delay, period and key given at construction. The runnable must be set with setTask
     * before scheduling, and the scheduler fills in the future.
     */
    public static class ScheduledTask {
        private String key;
        private long delay;
        private long period;
        private Runnable task;
        private ScheduledFuture future;

        public ScheduledTask(long delay, long period, String key) {
            this.delay = delay;
            this.period = period;
            this.key = key;
        }

        public long getDelay() {
            return delay;
        }

        public long getPeriod() {
            return period;
        }

        public Runnable getTask() {
            return task;
        }

        public void setTask(Runnable task) {
            this.task = task;
        }

        public ScheduledFuture getFuture() {
            return future;
        }

        public void setFuture(ScheduledFuture future) {
            this.future = future;
        }

        public String getKey() {
            return key;
        }
    }

    private static volatile TaskScheduler instance;
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3);
    private ArrayList<ScheduledTask> tasks = new ArrayList<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        if (null == instance) {
            synchronized (TaskScheduler.class) {
                if (null == instance) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }


    public synchronized void schedule(ScheduledTask task) {
        if (null == task || null == task.getTask()) {
            return;
        }
        // a task whose key is already scheduled is ignored
        for (ScheduledTask t : tasks) {
            // Tasks with a null key are never treated as duplicates.
            if (null != task.getKey() && task.getKey().equals(t.getKey())) {
                return;
            }
        }
        // A period of zero or less makes scheduleAtFixedRate throw IllegalArgumentException before
        // the task is recorded.
        ScheduledFuture f = executor.scheduleAtFixedRate(task.getTask(), task.getDelay(), task.getPeriod(), TimeUnit.MILLISECONDS);
        task.setFuture(f);
        tasks.add(task);
    }

    synchronized public void cancel(ScheduledTask task) {
        // The lookup uses equals, which ScheduledTask does not override, so only the same instance
        // that was passed to schedule can be cancelled.
        if (tasks.contains(task)) {
            executor.remove(task.getTask());
            if (null != task.getFuture()) {
                // cancel(false) lets a run already in progress finish and stops every later run.
                task.getFuture().cancel(false);
                task.setFuture(null);
            }
            tasks.remove(task);
        }
    }

    public void cancelAll() {
        synchronized (this) {
            for (ScheduledTask task : tasks) {
                executor.remove(task.getTask());
                if (null != task.getFuture()) {
                    task.getFuture().cancel(false);
                    task.setFuture(null);
                }
            }
            tasks.clear();
        }
    }

    public boolean isScheduled(String key) {
        synchronized (this) {
            for (ScheduledTask task : tasks) {
                if (null != key && null != task && key.equals(task.getKey())) {
                    return true;
                }
            }
            return false;
        }
    }
}
