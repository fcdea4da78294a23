/*
 * A pair of long bounds. A value equal to end counts as after the end, and a value equal to start
 * is not before the start.
 */
package me.selsarel.chestprotect.core.config.range;

public class Range {

    public final long start;
    public final long end;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public boolean isAfterEnd(long to) {
        return end <= to;
    }

    public boolean isBeforeStart(long to) {
        return to < start;
    }
}
