/*
 * Keeps a list of Range objects in the order given and answers lookups over them. The list is
 * stored as passed and read through unchecked casts to Range.
 */
package me.selsarel.chestprotect.core.config.range;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RangeList {

    private final List ranges;

    public RangeList(List ranges) {
        this.ranges = ranges;
    }

    /**
     * Returns the last range in the list whose start is above the given value.
     */
    @Nullable
    public Range findRange(long value) {
        Range last = null;

        // The whole list is scanned and the latest match wins. With starts 10, 20 and 30 and a
        // value of 15, both 20 and 30 match, so 30 is returned. It returns null when no start
        // exceeds the value.
        for (Range range : (List<Range>) this.ranges) {

            if (range.isBeforeStart(value)) {
                last = range;
            }
        }

        return last;
    }

    @Nullable
    public Range getLast() {
        // This is null for an empty list; otherwise it is the last element as inserted, not the
        // largest.
        return hasRanges() ? (Range) this.ranges.get(ranges.size() - 1) : null;
    }

    public boolean hasRanges() {
        return !ranges.isEmpty();
    }
}
