package me.selsarel.chestprotect.core.logging.debug;

import me.selsarel.chestprotect.core.PluginCore;

/**
 * Writes debug lines to the plug-in's log.
 */
public class DebugLogger {

    public static void logDebug(String message) {
        // Debug lines are written at info level, told apart by the prefix.
        PluginCore.logInfo("[Debug] " + message);
    }
}
