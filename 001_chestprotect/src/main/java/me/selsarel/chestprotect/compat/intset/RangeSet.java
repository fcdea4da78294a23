/*
 * A fixed, contiguous run of slots held as two bounds, so membership, index and size are plain
 * arithmetic. It cannot be changed afterwards: add never changes it and removeIf throws.
 */
package me.selsarel.chestprotect.compat.intset;

import java.util.function.Predicate;

/**
 * Slots from {@code from} to {@code to}, both inclusive.
 */
public class RangeSet extends IntSet {

    private final int from;
    private final int to;

    public RangeSet(int from, int to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean contains(int slot) {
        return slot >= from && slot <= to;
    }

    @Override
    public IntSet subSet(int fromIndex, int toIndex) {
        // Positions are taken from the start and the end position is exclusive, with the result
        // cut off at to; e.g. RangeSet(10, 20).subSet(2, 5) gives RangeSet(12, 14), and subSet(2,
        // 50) gives RangeSet(12, 20).
        return new RangeSet(from + fromIndex, Math.min(to, from + toIndex - 1));
    }

    @Override
    public boolean removeIf(Predicate<Integer> filter) {
        throw new UnsupportedOperationException("range is fixed");
    }

    @Override
    public int indexOf(int slot) {
        return contains(slot) ? slot - from : -1;
    }

    @Override
    public int size() {
        // With from greater than to this is 0 or less; PrefixSet(0) gives RangeSet(0, -1) with
        // size 0.
        return to - from + 1;
    }

    @Override
    public boolean add(int slot) {
        // Always false; the range never grows.
        return false;
    }

    @Override
    public void forEachSlot(Predicate<Integer> consumer) {
        // This walks from to to directly, without the parent's MAX_SLOT bound; an empty range
        // (from greater than to) visits nothing.
        for (int i = from; i <= to; i++) {
            if (!consumer.test(i)) {
                return;
            }
        }
    }
}
