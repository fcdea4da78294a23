/*
 * Maps the plug-in's many scheduling calls onto the Bukkit scheduler for one plugin. Most names
 * end in a few paths: runSync for immediate main-thread work, schedule for delayed or repeating
 * main-thread work, and the async methods for work off the main thread; player and entity methods
 * first check that their target is still there. Delays and periods become ticks through ticks, and
 * scheduled calls return their Bukkit task wrapped as a Task.
 */
package me.selsarel.chestprotect.core.platform.scheduler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.api.task.base.Task;
import me.selsarel.chestprotect.core.platform.scheduler.task.handle.BukkitTaskHandle;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs the plug-in's work on the server scheduler: on the main thread unless the name says async.
 * Player and location bound calls run on the main thread as well. Delays are converted to ticks.
 */
public class PlatformScheduler {
    private final Plugin plugin;

    public PlatformScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * One tick is 50 ms and the division truncates: 120 ms gives 2 ticks, 3 seconds give 60, and
     * anything under 50 ms gives 0.
     */
    private static long ticks(long time, TimeUnit unit) {
        return unit.toMillis(time) / 50L;
    }

    private BukkitScheduler bukkit() {
        return Bukkit.getScheduler();
    }

    private Task handle(org.bukkit.scheduler.BukkitTask task) {
        return new BukkitTaskHandle(task);
    }

    /** Main thread: at once when called from it, else on the next tick. */
    public void runSync(Runnable task) {
        // On the main thread the task runs inline, keeping the order of the caller's steps; from
        // another thread it is handed to the next tick, so the caller does not wait for it.
        if (Bukkit.isPrimaryThread()) {
            task.run();
        } else {
            bukkit().runTask(plugin, task);
        }
    }

    public void runTask(Runnable task) {
        runSync(task);
    }

    public void runGlobal(Runnable task) {
        runSync(task);
    }

    public void queueTaskNow(Runnable task) {
        runSync(task);
    }

    /** A task for no player (null, e.g. an offline player's menu) runs on the main thread as well. */
    public void runForPlayer(Player player, Runnable task, Runnable retired) {
        // A null player skips the online check; an offline player gets the retired task instead,
        // if one is given, run on the calling thread.
        if (player == null || player.isOnline()) {
            runSync(task);
        } else if (retired != null) {
            retired.run();
        }
    }

    public void runTaskAtEntity(Entity entity, Runnable task, Runnable retired) {
        // Same rule as runForPlayer, with the entity's validity as the check; the entity must not
        // be null.
        if (entity.isValid()) {
            runSync(task);
        } else if (retired != null) {
            retired.run();
        }
    }

    public Task runTaskLater(Runnable task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    public Task runTaskAtLocationLater(Location location, Runnable task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    /**
     * With the tick conversion, a delay of 1 second waits 20 ticks before the task runs off the
     * main thread.
     */
    public Task runTaskLaterAsynchronously(Runnable task, long delay, TimeUnit unit) {
        return handle(bukkit().runTaskLaterAsynchronously(plugin, task, ticks(delay, unit)));
    }

    public void queueTask(Player player, Runnable task, Runnable retired) {
        runForPlayer(player, task, retired);
    }

    public void queueOpen(Player player, Runnable task, Runnable retired) {
        runForPlayer(player, task, retired);
    }

    public void openMenu(Player player, Runnable task, Runnable retired) {
        runForPlayer(player, task, retired);
    }

    public void runAtLocation(Location location, Runnable task) {
        runSync(task);
    }

    public Task runAtLocation(Location location, Runnable task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    public Task runLater(Location location, Runnable task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    public Task scheduleDelayed(Location location, Runnable task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    public Task scheduleDelayed(Runnable task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    public Task scheduleTask(Runnable task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    public Task queue(Runnable task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    public Task queue(Runnable task) {
        // Unlike runSync this always waits for a later tick, even when called on the main thread,
        // and returns the handle.
        return handle(bukkit().runTask(plugin, task));
    }

    /** Main thread, after the delay. */
    public Task schedule(Runnable task, long delay, TimeUnit unit) {
        // Even a delay of 0 puts the task on a later tick, unlike runSync.
        return handle(bukkit().runTaskLater(plugin, task, ticks(delay, unit)));
    }

    /** Main thread, repeating. */
    public Task schedule(Runnable task, long delay, long period, TimeUnit unit) {
        // Delay and period are converted separately, so a 1 second delay with a 500 ms period
        // gives 20 and 10 ticks.
        return handle(bukkit().runTaskTimer(plugin, task, ticks(delay, unit), ticks(period, unit)));
    }

    public Task runTaskTimer(Runnable task, long delay, long period, TimeUnit unit) {
        return schedule(task, delay, period, unit);
    }

    public Task runTimer(Player player, Runnable task, Runnable retired, long delay, long period, TimeUnit unit) {
        return schedule(task, delay, period, unit);
    }

    /** Off the main thread, repeating. */
    public Task scheduleAtFixedRate(Runnable task, long delay, long period, TimeUnit unit) {
        // Same conversion as the main-thread timer, but the task runs off the main thread, so it
        // must not touch the world or players directly.
        return handle(bukkit().runTaskTimerAsynchronously(plugin, task, ticks(delay, unit), ticks(period, unit)));
    }

    public Task runTimer(Runnable task, long delay, long period, TimeUnit unit) {
        return scheduleAtFixedRate(task, delay, period, unit);
    }

    /** Off the main thread, at once. */
    public void execute(Runnable task) {
        // Runs off the main thread and returns no handle, so the caller cannot cancel it.
        bukkit().runTaskAsynchronously(plugin, task);
    }

    public void runTaskAsynchronously(Runnable task) {
        execute(task);
    }

    public Task runTaskTimerAsynchronously(Runnable task, long delay, long period, TimeUnit unit) {
        return scheduleAtFixedRate(task, delay, period, unit);
    }

    public CompletableFuture<Chunk> getChunkAsync(World world, int x, int z) {
        CompletableFuture<Chunk> future = new CompletableFuture<>();
        // The chunk is read on the main thread; when called from it the future is already complete
        // on return, otherwise the caller must wait on or chain from the future.
        runSync(() -> future.complete(world.getChunkAt(x, z)));
        return future;
    }

    public CompletableFuture<Boolean> teleportAsync(Player player, Location location, TeleportCause cause) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        // Completes with the teleport's result; like getChunkAsync the teleport itself happens on
        // the main thread.
        runSync(() -> future.complete(player.teleport(location, cause)));
        return future;
    }
}
