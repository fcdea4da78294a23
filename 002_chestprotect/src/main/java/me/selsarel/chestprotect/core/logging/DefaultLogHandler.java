/*
 * Maps the four log calls onto a java.util.logging logger, by default the one named ChestProtect.
 */
package me.selsarel.chestprotect.core.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs to a java.util.logging logger until the plug-in hands in its own handler.
 */
public class DefaultLogHandler implements LogHandler {
    private final Logger logger;

    public DefaultLogHandler() {
        this(Logger.getLogger("ChestProtect"));
    }

    public DefaultLogHandler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void warning(String message) {
        logger.warning(message);
    }

    @Override
    public void debug(String message) {
        // Debug lines go out at FINE, which default logging settings do not show.
        logger.fine(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }
}
