/*
 * Holds three static executors created together by init: a fixed pool sized by the caller for
 * execute, a single-thread executor for executeSerial that runs jobs one at a time in submission
 * order, and a second single-thread executor exposed through getAsyncExecutor. All three getters
 * and execute methods depend on init having run.
 */
package me.selsarel.chestprotect.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutors {
    private static Executor mainPool;
    private static Executor serialPool;
    private static Executor asyncExecutor;

    private TaskExecutors() {
    }

    public static Executor getMainPool() {
        return mainPool;
    }

    public static void init(int threads) {
        if (mainPool != null) {
            throw new IllegalStateException("Already initialized.");
        }

        // With fewer than one thread all executors stay null, so execute and executeSerial would
        // throw and init may be called again.
        if (threads < 1) {
            return;
        }

        mainPool = Executors.newFixedThreadPool(threads);
        serialPool = Executors.newSingleThreadExecutor();
        asyncExecutor = Executors.newSingleThreadExecutor();
    }

    public static Executor getAsyncExecutor() {
        return asyncExecutor;
    }

    public static void execute(Runnable runnable) {
        mainPool.execute(runnable);
    }

    public static void executeSerial(Runnable runnable) {
        serialPool.execute(runnable);
    }
}
