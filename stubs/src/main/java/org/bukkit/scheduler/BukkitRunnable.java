// Stand-in for the Minecraft server API (no registry serves a server): a runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * Gives false before scheduling, while Bukkit throws IllegalStateException.
     */
    public synchronized boolean isCancelled() { return task != null && task.isCancelled(); }
    public synchronized void cancel() { if (task == null) throw new IllegalStateException("Not scheduled yet"); task.cancel(); }
    public synchronized int getTaskId() { if (task == null) throw new IllegalStateException("Not scheduled yet"); return task.getTaskId(); }

    private synchronized BukkitTask setup(BukkitTask task) {
        // Bukkit checks this before calling the scheduler, while here the repeated task is already
        // scheduled when this throws.
        if (this.task != null) throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
        return this.task = task;
    }

    private BukkitScheduler s() { return Bukkit.getScheduler(); }
    public BukkitTask runTask(Plugin p) { return setup(s().runTaskLater(p, this, 0)); }
    public BukkitTask runTaskLater(Plugin p, long delay) { return setup(s().runTaskLater(p, this, delay)); }
    public BukkitTask runTaskTimer(Plugin p, long delay, long period) { return setup(s().runTaskTimer(p, this, delay, period)); }
    public BukkitTask runTaskAsynchronously(Plugin p) { return setup(s().runTaskAsynchronously(p, this)); }
    public BukkitTask runTaskLaterAsynchronously(Plugin p, long delay) { return setup(s().runTaskLaterAsynchronously(p, this, delay)); }
    public BukkitTask runTaskTimerAsynchronously(Plugin p, long delay, long period) { return setup(s().runTaskTimerAsynchronously(p, this, delay, period)); }
}
