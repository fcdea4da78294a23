// Stand-in for the Minecraft server's scheduler: sync tasks run on the host thread when their tick is due
// (runDue after each host line, tick() advances one tick); async tasks run on a thread pool and are waited for.
package stub.server;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.*;

public class StubScheduler implements BukkitScheduler {
    private final Thread main = Thread.currentThread();
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Thread, Long> busy = new ConcurrentHashMap<>();
    /** Packages of the loaded plug-ins (see StubPluginManager's loader); their own threads are waited for too. */
    final Set<String> pluginPackages = ConcurrentHashMap.newKeySet();
    private final List<Task> pending = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "async-task"); t.setDaemon(true); return t; });
    private volatile long currentTick;
    private Task running;

    final class Task implements BukkitTask {
        final int id = ids.incrementAndGet();
        final Plugin owner;
        final Object body;
        final boolean sync;
        final long period;
        long next;
        volatile boolean cancelled;

        Task(Plugin owner, Object body, boolean sync, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.sync = sync;
            this.period = period;
            this.next = currentTick + Math.max(0, delay);
        }

        @SuppressWarnings("unchecked")
        void execute() {
            try {
                if (body instanceof Runnable r) r.run();
                else ((Consumer<BukkitTask>) body).accept(this);
            } catch (Throwable t) {
                owner.getLogger().log(Level.WARNING, "Plugin " + owner.getDescription().getFullName() + " generated an exception while executing task " + id, t);
            }
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isSync() { return sync; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }
    }

    public boolean isPrimaryThread() { return Thread.currentThread() == main; }

    private Task schedule(Plugin plugin, Object body, boolean sync, long delay, long period) {
        if (!plugin.isEnabled()) throw new org.bukkit.plugin.IllegalPluginAccessException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, body, sync, delay, period);
        if (!sync && task.next <= currentTick) {
            submit(task);
            if (period <= 0) return task;
            task.next += period;
        }
        synchronized (this) { pending.add(task); }
        return task;
    }

    private void submit(Task task) {
        CountDownLatch started = new CountDownLatch(1);
        pool.execute(() -> {
            busy.put(Thread.currentThread(), System.currentTimeMillis());
            started.countDown();
            try { task.execute(); } finally { busy.remove(Thread.currentThread()); }
        });
        try { started.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** Async tasks count as done when they finished, wait (on a queue, a lock, a sleep), or have run for 3 s (a service loop).
     * Threads a plug-in started itself count as busy while they run its code (for up to 3 s after runDue began). */
    private boolean asyncSettled(long began) {
        long now = System.currentTimeMillis();
        for (Map.Entry<Thread, Long> e : busy.entrySet()) {
            Thread.State state = e.getKey().getState();
            if ((state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED) && now - e.getValue() < 3000) return false;
        }
        if (pluginPackages.isEmpty() || now - began > 3000) return true;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            if (e.getKey() == Thread.currentThread() || busy.containsKey(e.getKey()) || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) continue;
            for (StackTraceElement f : e.getValue()) {
                for (String p : pluginPackages) if (f.getClassName().startsWith(p) && !f.getClassName().startsWith(p + "example.")) return false;
            }
        }
        return true;
    }

    /** Runs every task that is due (async ones on the pool) and waits until the async tasks are done. */
    public void runDue() {
        long began = System.currentTimeMillis(), deadline = began + 10_000;
        for (int guard = 0; guard < 100_000; guard++) {
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                for (Iterator<Task> it = pending.iterator(); it.hasNext(); ) {
                    Task t = it.next();
                    if (t.cancelled) it.remove();
                    else if (t.next <= currentTick && (!t.sync || isPrimaryThread())) { due.add(t); it.remove(); }
                }
            }
            for (Task t : due) {
                if (t.cancelled) continue;
                if (t.sync) {
                    Task outer = running;
                    running = t;
                    t.execute();
                    running = outer;
                } else submit(t);
                if (t.period > 0 && !t.cancelled) {
                    t.next = currentTick + t.period;
                    synchronized (this) { pending.add(t); }
                }
            }
            if (!due.isEmpty()) continue;
            if (System.currentTimeMillis() > deadline) return;
            boolean settled = asyncSettled(began);
            try { Thread.sleep(settled ? 5 : 1); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
            if (settled && asyncSettled(began) && !hasDue()) return;
        }
    }

    private synchronized boolean hasDue() {
        for (Task t : pending) if (!t.cancelled && t.next <= currentTick && t.sync) return true;
        return false;
    }

    /** Advances the server by one tick and runs what is due. */
    public void tick() {
        currentTick++;
        runDue();
    }

    public void shutdown() {
        runDue();
        pool.shutdownNow();
    }

    private static long timer(long period) { return period <= 0 ? 1 : period; }
    @Override public BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, r, true, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, r, true, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, true, delay, timer(period)); }
    @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return schedule(p, r, false, 0, -1); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable r, long delay) { return schedule(p, r, false, delay, -1); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, false, delay, timer(period)); }
    @Override public void runTask(Plugin p, Consumer<? super BukkitTask> c) { schedule(p, c, true, 0, -1); }
    @Override public void runTaskLater(Plugin p, Consumer<? super BukkitTask> c, long delay) { schedule(p, c, true, delay, -1); }
    @Override public void runTaskTimer(Plugin p, Consumer<? super BukkitTask> c, long delay, long period) { schedule(p, c, true, delay, timer(period)); }
    @Override public void runTaskAsynchronously(Plugin p, Consumer<? super BukkitTask> c) { schedule(p, c, false, 0, -1); }
    @Override public void runTaskTimerAsynchronously(Plugin p, Consumer<? super BukkitTask> c, long delay, long period) { schedule(p, c, false, delay, timer(period)); }
    @Override public int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return runTaskLater(p, r, delay).getTaskId(); }
    @Override public int scheduleSyncDelayedTask(Plugin p, Runnable r) { return runTask(p, r).getTaskId(); }
    @Override public int scheduleSyncRepeatingTask(Plugin p, Runnable r, long delay, long period) { return runTaskTimer(p, r, delay, period).getTaskId(); }

    @Override public <T> Future<T> callSyncMethod(Plugin p, Callable<T> c) {
        FutureTask<T> future = new FutureTask<>(c);
        runTask(p, future);
        return future;
    }

    @Override public synchronized void cancelTask(int id) { pending.forEach(t -> { if (t.id == id) t.cancel(); }); }
    @Override public synchronized void cancelTasks(Plugin p) { pending.forEach(t -> { if (t.owner == p) t.cancel(); }); }
    @Override public synchronized boolean isQueued(int id) { return pending.stream().anyMatch(t -> t.id == id && !t.cancelled); }
    @Override public boolean isCurrentlyRunning(int id) { return running != null && running.id == id; }
}
