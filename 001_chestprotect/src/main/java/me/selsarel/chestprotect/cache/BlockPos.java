/*
 * Immutable block coordinate used as the key of CachedChunk.protections. Equality compares x, y
 * and z, and the hash is computed once in the constructor from the same three values, so equal
 * positions always hash alike.
 */
package me.selsarel.chestprotect.cache;

import java.util.Objects;

import me.selsarel.chestprotect.protection.BlockProtectionImpl;

import org.jetbrains.annotations.NotNull;

public class BlockPos {

    public final int x;
    public final int y;
    public final int z;
    public final int hash;

    /**
     * Copies the protection's coordinates, so findProtection with the same block coordinates finds
     * the entry stored under this key.
     */
    public BlockPos(@NotNull BlockProtectionImpl protection) {
        this(protection.getX(), protection.getY(), protection.getZ());
    }

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.hash = Objects.hash(x, y, z);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BlockPos)) {
            return false;
        }

        BlockPos pos = (BlockPos) obj;
        return pos.x == this.x && pos.y == this.y && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

}
