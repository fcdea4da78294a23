package me.selsarel.chestprotect.compat.intset;

import java.util.function.Predicate;

/**
 * Ordered set of menu slots (0-based) as read from the GUI config.
 */
public abstract class IntSet {

    /** Highest slot a chest inventory can have. */
    protected static final int MAX_SLOT = 54;

    public abstract boolean contains(int slot);

    public abstract IntSet subSet(int from, int to);

    public abstract boolean removeIf(Predicate<Integer> filter);

    /**
     * @return position of the slot inside this set, or -1
     */
    public abstract int indexOf(int slot);

    public abstract int size();

    public abstract boolean add(int slot);

    /**
     * Visits the slots in ascending order until the consumer returns false.
     */
    public void forEachSlot(Predicate<Integer> consumer) {
        // The scan stops once size() slots have been found, or when it reaches MAX_SLOT. Slots of
        // MAX_SLOT or higher are never visited.
        for (int i = 0, found = 0; i < MAX_SLOT && found < size(); i++) {
            if (contains(i)) {
                found++;
                if (!consumer.test(i)) {
                    return;
                }
            }
        }
    }

    /**
     * Works like forEachSlot but can't be overridden, so subclasses change the scan only through
     * forEachSlot.
     */
    public final void iterate(Predicate<Integer> consumer) {
        forEachSlot(consumer);
    }

    public boolean containsSlot(int slot) {
        return contains(slot);
    }

    public int getSlotIndex(int slot) {
        return indexOf(slot);
    }

    public int getPageSize() {
        return size();
    }

    /**
     * Moves the slots of a menu of {@code menuSize} by {@code difference} (used to fit the common
     * items into a smaller menu).
     */
    public IntSet shifted(int menuSize, int difference) {
        java.util.List<IntSet> parts = new java.util.ArrayList<>();
        forEachSlot(slot -> {
            // With difference 9 and menuSize 27, slot 12 moves to 3, and slot 5 would move to -4
            // so it is dropped.
            int moved = slot - difference;
            if (moved >= 0 && moved < menuSize) {
                parts.add(new SingleSet(moved));
            }
            return true;
        });
        // A single surviving slot is returned as it is. No slots, or several slots, become a
        // CompositeSet.
        return parts.size() == 1 ? parts.get(0) : new me.selsarel.chestprotect.core.util.intset.CompositeSet(parts);
    }
}
