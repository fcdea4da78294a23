/*
 * Contract shared by repeating and sync tasks: their timing, stopping with a stop hook, and error
 * reporting.
 */
package me.selsarel.chestprotect.core.tasks.scheduling;

import org.jetbrains.annotations.Nullable;

public interface ManagedTask {
    long getDelay();

    long getPeriod();

    void stop();

    void onStop();

    void handleError(Throwable throwable, @Nullable String message);
}
