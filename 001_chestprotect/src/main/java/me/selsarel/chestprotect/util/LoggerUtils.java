package me.selsarel.chestprotect.util;

import java.util.logging.Handler;
import java.util.logging.Logger;

import me.selsarel.chestprotect.core.PluginCore;

/**
 * Helpers for the plug-in's logger.
 */
public final class LoggerUtils {
    private LoggerUtils() {
    }

    /**
     * Takes the handlers added to the plug-in's own logger off it; its records still reach the
     * server log through the parent logger.
     */
    public static void removeLoggerHandler() {
        Logger logger = PluginCore.getInstance().getPlugin().getLogger();
        // The loop runs over the returned array, so removing handlers during it does not disturb
        // the iteration.
        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
        }
    }
}
