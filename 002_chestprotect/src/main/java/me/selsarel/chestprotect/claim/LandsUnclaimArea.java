/*
 * Marks the part of a Lands claim that a LandUnclaimSelectionEvent touches. Chunk membership comes
 * from the event's affected chunks, while the y range still comes from the container. This lets
 * the area cover just the chunks being unclaimed, even when the event spans only part of the
 * container.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.selsarel.chestprotect.trust.region.ClaimArea;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.lands.api.events.land.claiming.selection.LandUnclaimSelectionEvent;
import me.selsarel.lands.api.land.Container;

import org.bukkit.World;

class LandsUnclaimArea extends ClaimArea {

    final LandsHook hook;
    final LandUnclaimSelectionEvent event;
    final Container container;

    LandsUnclaimArea(LandsHook hook, RegionAccess access, UUID worldId, ProtectionHook2 protectionHook, World world, BlockPosition baseMin, BlockPosition baseMax, Container container, LandUnclaimSelectionEvent event) {
        super(access, worldId, protectionHook, world, baseMin, baseMax);
        this.hook = hook;
        this.container = container;
        this.event = event;
    }

    @Override
    public boolean contains(World world, int x, int y, int z) {
        // The y range is checked first, then the block's chunk. For example x = 40, z = -5 gives
        // chunk (2, -1).
        return container.isInYLevel(y) && containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsXZ(World world, int x, int z) {
        return containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsChunk(World world, int x, int z) {
        // Expects chunk coordinates. contains and containsXZ shift block coordinates by 4 before
        // calling here, so a direct caller must do the same.
        return event.isChunkAffected(world, x, z);
    }
}
