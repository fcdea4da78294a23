/*
 * Adapter that lets the core logging interface reach the plugin: info, warning and error go to
 * ChestProtect2's static log methods, while debug output is routed to DebugLogger instead.
 */
package me.selsarel.chestprotect.framework;

import me.selsarel.chestprotect.core.logging.LogHandler;
import me.selsarel.chestprotect.core.logging.debug.DebugLogger;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards core logging calls to the plugin's static log methods.
 */
class LoggerAdapter implements LogHandler {

    final ChestProtect2 plugin;

    LoggerAdapter(ChestProtect2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public void info(@NotNull String message) {
        ChestProtect2.logInfo(message);
    }

    @Override
    public void warning(@NotNull String message) {
        ChestProtect2.logWarning(message);
    }

    @Override
    public void debug(@NotNull String message) {
        DebugLogger.logDebug(message);
    }

    @Override
    public void error(@NotNull String message, @NotNull Throwable throwable) {
        // The throwable is passed through with the message so the plugin's error logging receives
        // both.
        ChestProtect2.logError(message, throwable);
    }
}
