/*
 * Wraps a long as a map key: equality compares the value, and the hash is computed once in the
 * constructor so hashCode just returns the stored field.
 */
package me.selsarel.chestprotect.protection;

import java.util.Objects;

/**
 * A long key with a precomputed hash code.
 */
public class LongKey {
    public final long value;
    private final int hash;

    public LongKey(long value){
        this.value = value;
        this.hash = Objects.hash(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LongKey)){
            return false;
        }

        return ((LongKey)obj).value == value;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
