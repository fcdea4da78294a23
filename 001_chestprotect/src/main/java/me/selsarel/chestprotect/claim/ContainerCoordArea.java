/*
 * Describes a claim area covering exactly one chunk of a land container. A block counts only when
 * its chunk matches the stored chunk coordinates and the container accepts its height. Column and
 * chunk checks ignore height.
 */
package me.selsarel.chestprotect.claim;

import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.lands.api.land.Container;

import org.bukkit.World;

class ContainerCoordArea extends ClaimArea {
    final Container container;
    final int chunkX;
    final int chunkZ;
    final LandsProtectionHook hook;

    ContainerCoordArea(LandsProtectionHook hook, ProtectionHook protection, World world, BlockPosition pos1, BlockPosition pos2, Container container, int chunkX, int chunkZ) {
        super(protection, world, pos1, pos2);
        this.hook = hook;
        this.container = container;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    @Override
    public boolean containsBlock(World world, int x, int y, int z) {
        // x >> 4 turns a block coordinate into its chunk index, so block 33 falls in chunk 2 and
        // block -1 in chunk -1. The Y-level test runs before the chunk test.
        return this.container.isInYLevel(y) && this.containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsColumn(World world, int x, int z) {
        return this.containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsChunk(World world, int x, int z) {
        // Only the chunk coordinates are compared, and the world argument plays no part in the
        // result.
        return x == this.chunkX && z == this.chunkZ;
    }
}
