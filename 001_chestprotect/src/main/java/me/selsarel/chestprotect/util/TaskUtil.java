/*
 * Passes a message and two second counts, converted to milliseconds (30 becomes 30000), to a new
 * MessageTask and schedules it.
 */
package me.selsarel.chestprotect.util;

public class TaskUtil {

    private TaskUtil() {
    }

    public static void schedule(String message, int seconds, int intervalSeconds) {
        new MessageTask(
                1000L * seconds,
                1000L * intervalSeconds,
                message

        ).schedule();
    }
}
