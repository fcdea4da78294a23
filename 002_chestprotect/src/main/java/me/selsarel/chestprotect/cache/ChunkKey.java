/*
 * Immutable pair of ints for use as a hash key, equal to another ChunkKey only when both x and y
 * match, with its hash fixed at construction.
 */
package me.selsarel.chestprotect.cache;

import java.util.Objects;

public class ChunkKey {

    public final int x;
    public final int y;
    public final int hash;

    public ChunkKey(int x, int y) {
        this.x = x;
        this.y = y;
        this.hash = Objects.hash(x, y);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ChunkKey && ((ChunkKey) object).x == x && ((ChunkKey) object).y == y;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
