/*
 * Immutable block coordinate used as a hash key: two instances are equal when x, y and z all
 * match, and the hash is computed once in the constructor from the three values.
 */
package me.selsarel.chestprotect.cache;

import java.util.Objects;

import me.selsarel.chestprotect.data.cache.CachedBlock;

public class BlockPos {

    public final int x;
    public final int y;
    public final int z;
    public final int hash;

    /**
     * Copies the cached block's coordinates once, at construction.
     */
    public BlockPos(CachedBlock block) {
        this(block.getX(), block.getY(), block.getZ());
    }

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.hash = Objects.hash(x, y, z);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof BlockPos)) {
            return false;
        }

        BlockPos other = (BlockPos) object;
        return other.x == x && other.y == y && other.z == z;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
