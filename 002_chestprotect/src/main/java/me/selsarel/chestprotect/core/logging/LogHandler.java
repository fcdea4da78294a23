package me.selsarel.chestprotect.core.logging;

/**
 * Where the sync library's log lines go.
 */
public interface LogHandler {
    void info(String message);

    void warning(String message);

    void debug(String message);

    /**
     * The throwable is passed together with the message so its stack trace can be logged.
     */
    void error(String message, Throwable throwable);
}
