package me.selsarel.chestprotect.compat.intset;

/**
 * The first {@code size} positions, 0 to size - 1 (Bedrock forms' page size).
 */
public class PrefixSet extends RangeSet {

    public PrefixSet(int size) {
        // Size 9 gives slots 0 to 8. Size 0 gives from 0 to -1, which is an empty set.
        super(0, size - 1);
    }
}
