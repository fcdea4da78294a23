/*
 * Immutable chunk x/z key with value equality and a hash cached at construction. It is a distinct
 * type from ChunkPos, so the two never compare equal.
 */
package me.selsarel.chestprotect.cache;

import java.util.Objects;

public class ChunkKey {

    public final int x;
    public final int z;
    public final int hash;

    public ChunkKey(int x, int z) {
        this.x = x;
        this.z = z;
        this.hash = Objects.hash(x, z);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChunkKey && ((ChunkKey) obj).x == x && ((ChunkKey) obj).z == z;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }
}
