/*
 * Immutable chunk coordinate pair used for CachedChunk.position and WorldCache.chunkPositions.
 * equals compares x and z, and hashCode returns a value fixed in the constructor, which holds
 * because both fields are final.
 */
package me.selsarel.chestprotect.cache;

import java.util.Objects;

public class ChunkPos {

    public final int x;
    public final int z;
    public final int hash;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
        this.hash = Objects.hash(x, z);
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, because instanceof is false for null.
        if (!(obj instanceof ChunkPos)) {
            return false;
        }

        ChunkPos pos = (ChunkPos) obj;
        return pos.x == this.x && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

}
