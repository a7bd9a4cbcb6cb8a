package org.bukkit.scheduler;

/** Stand-in for Bukkit's BukkitTask: a scheduled task that can be cancelled. */
public class BukkitTask {
    final Runnable task;
    final long period;
    long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable task, long nextTick, long period) {
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
