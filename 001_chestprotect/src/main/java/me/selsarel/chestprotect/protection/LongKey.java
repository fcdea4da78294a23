/*
 * Wraps a long id for use as a hash key: equality compares ids only, and the hash is computed once
 * in the constructor.
 */
package me.selsarel.chestprotect.protection;

import java.util.Objects;

public class LongKey {

    public final long id;
    private final int hash;

    public LongKey(long id) {
        this.id = id;
        this.hash = Objects.hash(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LongKey)) return false;

        LongKey key = (LongKey) obj;
        return key.id == this.id;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
