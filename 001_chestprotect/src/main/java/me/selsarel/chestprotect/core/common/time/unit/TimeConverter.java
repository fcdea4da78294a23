package me.selsarel.chestprotect.core.common.time.unit;

/**
 * Task delays and periods are given in milliseconds and scheduled in seconds.
 */
public final class TimeConverter {

    private TimeConverter() {
    }

    public static long convert(long millis) {
        // Integer division truncates: 1999 ms gives 1 second, and 999 ms gives 0.
        return millis / 1000L;
    }

    public static long toSeconds(long millis) {
        return convert(millis);
    }
}
