/*
 * Holds process-wide executors that init creates once: a fixed pool of rt threads, a single-thread
 * executor for executeSingle, and a single-thread name executor. A second init throws. An init
 * with rt below 1 creates nothing, so the getters return null, the execute methods throw
 * NullPointerException, and a later init may still run.
 */
package me.selsarel.chestprotect.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SharedExecutors {
    private static Executor pool;
    private static Executor singleExecutor;
    private static Executor nameExecutor;

    private SharedExecutors() {
    }

    public static Executor getPool() {
        return pool;
    }

    public static void init(int rt) {
        if (pool != null) {
            throw new IllegalStateException("Already initialized.");
        }

        if (rt < 1) {
            return;
        }

        pool = Executors.newFixedThreadPool(rt);
        singleExecutor = Executors.newSingleThreadExecutor();
        nameExecutor = Executors.newSingleThreadExecutor();
    }

    public static Executor getNameExecutor() {
        return nameExecutor;
    }

    public static void executePool(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void executeSingle(Runnable runnable) {
        singleExecutor.execute(runnable);
    }
}
