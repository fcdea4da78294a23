/*
 * A range whose two bounds are one slot, as built by IntSet.shifted.
 */
package me.selsarel.chestprotect.compat.intset;

import java.util.function.Predicate;

/**
 * Exactly one slot.
 */
public class SingleSet extends RangeSet {

    public SingleSet(int slot) {
        super(slot, slot);
    }

    @Override
    public boolean removeIf(Predicate<Integer> filter) {
        // Returns false and leaves the slot in place, where RangeSet would throw.
        return false;
    }
}
