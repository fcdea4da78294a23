/*
 * Immutable pair of ints compared by value, with the hash fixed at construction; WorldCache stores
 * these in its chunk position set and builds one for each containsChunk query.
 */
package me.selsarel.chestprotect.cache;

import java.util.Objects;

public class ChunkPos {

    public final int x;
    public final int y;
    public final int hash;

    public ChunkPos(int x, int y) {
        this.x = x;
        this.y = y;
        this.hash = Objects.hash(x, y);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ChunkPos)) {
            return false;
        }

        ChunkPos other = (ChunkPos) object;
        return other.x == x && other.y == y;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
