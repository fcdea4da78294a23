/*
 * Marks a claimed region whose shape is the set of chunks held by a Lands container, not the box
 * between baseMin and baseMax. A block is inside when its chunk belongs to the container and, for
 * full 3D checks, its y is within the container's level range.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.selsarel.chestprotect.trust.region.ClaimArea;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.lands.api.land.Container;

import org.bukkit.World;

class LandsChunkArea extends ClaimArea {

    final LandsHook hook;
    final Container container;

    LandsChunkArea(LandsHook hook, RegionAccess access, UUID worldId, ProtectionHook2 protectionHook, World world, BlockPosition baseMin, BlockPosition baseMax, Container container) {
        super(access, worldId, protectionHook, world, baseMin, baseMax);
        this.hook = hook;
        this.container = container;
    }

    @Override
    public boolean contains(World world, int x, int y, int z) {
        // x >> 4 turns a block coordinate into a chunk coordinate and floors for negatives: x = 31
        // gives chunk 1, x = -1 gives chunk -1.
        return container.isInYLevel(y) && containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsXZ(World world, int x, int z) {
        return containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsChunk(World world, int x, int z) {
        // Takes chunk coordinates, not block coordinates.
        return container.hasChunk(x, z);
    }
}
