/*
 * Measures time elapsed from a millisecond timestamp until now by formatting the period with
 * DurationFormatUtils and parsing the result back into an int.
 */
package me.selsarel.chestprotect.core.common;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class TimeUtil {
    private TimeUtil() {
    }

    public static int getElapsedSeconds(long since) {
        return getElapsedInUnit(since, "s");
    }

    public static int getElapsedInUnit(long since, String format) {
        // With format "s", the whole period is expressed in seconds, e.g. a timestamp 2500 ms ago
        // gives "2", which is parsed to 2.
        return Double.valueOf(Double.parseDouble(DurationFormatUtils.formatPeriod(since, System.currentTimeMillis(), format))).intValue();
    }
}
