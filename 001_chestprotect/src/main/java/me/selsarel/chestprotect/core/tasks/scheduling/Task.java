package me.selsarel.chestprotect.core.tasks.scheduling;

import org.jetbrains.annotations.Nullable;

/**
 * Lifecycle of the periodic tasks the data store knows.
 */
public interface Task {
    long getDelay();

    long getPeriod();

    /**
     * message is nullable, so implementations must handle a missing text.
     */
    void logError(Throwable error, @Nullable String message);

    void shutdown();

    void onShutdown();
}
