/*
 * Holds an axis-aligned box of blocks between two corner positions, tied to a protection hook and
 * a world, and answers whether a block, a vertical column or a 16×16 chunk falls inside it. Bounds
 * are inclusive, and each test matches only when pos1 holds the lower value on every axis and pos2
 * the higher.
 */
package me.selsarel.chestprotect.core.integration.protection.region;

import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.claim.ProtectionHook;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClaimArea {

    public final BlockPosition pos1;
    public final BlockPosition pos2;
    public final ProtectionHook protection;
    public final World world;

    public ClaimArea(@NotNull ProtectionHook protection, @NotNull World world, @Nullable BlockPosition pos1, BlockPosition pos2) {
        // The check runs only when pos1 is non-null, and it compares the two positions with each
        // other, not with the world argument.
        if (pos1 != null && !pos1.getWorld().equals(pos2.getWorld())) {
            throw new IllegalArgumentException("Positions must be part of same world.");
        } else {
            this.protection = protection;
            this.world = world;
            this.pos1 = pos1;
            this.pos2 = pos2;
        }
    }

    /**
     * The world argument must match the region's world, and the coordinates must lie within the bounds.
     */
    public boolean containsBlock(World world, int x, int y, int z) {
        // Both ends count: with pos1 x 10 and pos2 x 20, x 10 and x 20 match and x 21 does not.
        return this.world.equals(world) && x >= this.pos1.getBlockX() && x <= this.pos2.getBlockX() && y >= this.pos1.getBlockY() && y <= this.pos2.getBlockY() && z >= this.pos1.getBlockZ() && z <= this.pos2.getBlockZ();
    }

    public boolean containsColumn(World world, int x, int z) {
        // Only x and z are tested, so every height matches, and the world argument takes no part.
        return x >= this.pos1.getBlockX() && x <= this.pos2.getBlockX() && z >= this.pos1.getBlockZ() && z <= this.pos2.getBlockZ();
    }

    public boolean overlapsChunk(World world, int chunkX, int chunkZ) {
        // Shifting left by 4 multiplies by 16, so chunk 2 spans blocks 32 to 47 and xMax is the
        // exclusive bound 48.
        int x = chunkX << 4;
        int z = chunkZ << 4;
        int xMax = x + 16;
        int zMax = z + 16;
        // A box from x 40 to 60 overlaps chunk 2 because 40 < 48 and 60 >= 32.
        return this.pos1.getBlockX() < xMax && this.pos2.getBlockX() >= x && this.pos1.getBlockZ() < zMax && this.pos2.getBlockZ() >= z;
    }


    /**
     * Chunk coordinates; areas shaped by chunks answer this exactly.
     */
    public boolean containsChunk(World world, int chunkX, int chunkZ) {
        // Any partial overlap counts, so a box touching one block of the chunk reports it as
        // contained.
        return overlapsChunk(world, chunkX, chunkZ);
    }
}
