/*
 * Slot set backed by a TreeSet, so slots are unique and iterate in ascending order; the indexes
 * used below are positions in that order.
 */
package me.selsarel.chestprotect.core.util.intset;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import me.selsarel.chestprotect.compat.intset.IntSet;

/**
 * Union of several slot sets, kept as a sorted set of slots.
 */
public class CompositeSet extends IntSet {

    private final TreeSet<Integer> slots = new TreeSet<>();

    /**
     * Slots are gathered through each part's forEachSlot, with the set's add as the callback.
     */
    public CompositeSet(List<IntSet> parts) {
        for (IntSet part : parts) {
            part.forEachSlot(slots::add);
        }
    }

    @Override
    public boolean contains(int slot) {
        return slots.contains(slot);
    }

    @Override
    public IntSet subSet(int from, int to) {
        // from and to are positions, not slot values: slots {3, 5, 9, 12} with subSet(1, 3) give
        // {5, 9}.
        List<IntSet> parts = new ArrayList<>();
        int i = 0;
        for (int slot : slots) {
            if (i >= from && i < to) {
                parts.add(new me.selsarel.chestprotect.compat.intset.SingleSet(slot));
            }
            i++;
        }
        return new CompositeSet(parts);
    }

    @Override
    public boolean removeIf(Predicate<Integer> filter) {
        return slots.removeIf(filter);
    }

    @Override
    public int indexOf(int slot) {
        // The position is the count of smaller slots: in {3, 5, 9, 12} slot 9 gives 2, and a slot
        // not held gives -1.
        return slots.contains(slot) ? slots.headSet(slot).size() : -1;
    }

    @Override
    public int size() {
        return slots.size();
    }

    @Override
    public boolean add(int slot) {
        return slots.add(slot);
    }

    @Override
    public void forEachSlot(Predicate<Integer> consumer) {
        // Walks a copy, so the consumer may add or remove slots meanwhile; returning false stops
        // the walk.
        for (int slot : new ArrayList<>(slots)) {
            if (!consumer.test(slot)) {
                return;
            }
        }
    }
}
