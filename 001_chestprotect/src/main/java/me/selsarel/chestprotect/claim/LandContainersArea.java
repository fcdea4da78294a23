package me.selsarel.chestprotect.claim;

import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.lands.api.land.Land;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Covers the chunks of a land, minus any block that lies inside one of the land's sub-areas.
 */
class LandContainersArea extends ClaimArea {
    final Land land;
    final LandsProtectionHook hook;

    LandContainersArea(LandsProtectionHook hook, ProtectionHook protection, World world, BlockPosition pos1, BlockPosition pos2, Land land) {
        super(protection, world, pos1, pos2);
        this.hook = hook;
        this.land = land;
    }

    @Override
    public boolean containsBlock(World world, int x, int y, int z) {
        // x >> 4 is the chunk index, for example block 33 gives chunk 2 and block -1 gives chunk
        // -1. A block counts only when it sits in a land chunk and no sub-area covers it, so the
        // land's area there is its default area.
        return this.containsChunk(world, x >> 4, z >> 4) && this.land.getArea(new Location(world, (double) x, (double) y, (double) z)) == this.land.getDefaultArea();
    }

    @Override
    public boolean containsColumn(World world, int x, int z) {
        // Height is not checked for a column, so any land chunk matches.
        return this.containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsChunk(World world, int x, int z) {
        return this.land.hasChunk(world, x, z);
    }
}
