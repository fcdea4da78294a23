/*
 * Claim area whose membership comes from a Lands container's chunks rather than the min/max box
 * passed to the superclass: a block needs a y level the container accepts and a chunk the
 * container holds in the same world, while a column check skips y.
 */
package me.selsarel.chestprotect.claim;

import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.lands.api.land.Container;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

class LandsClaimArea extends ClaimArea {
    final Container container;
    final LandsProtectionHook provider;

    LandsClaimArea(LandsProtectionHook provider, @NotNull ProtectionHook hook, @NotNull World world, BlockPosition min, BlockPosition max, Container container) {
        super(hook, world, min, max);
        this.provider = provider;
        this.container = container;
    }

    @Override
    public boolean containsBlock(@NotNull World world, int x, int y, int z) {
        // x >> 4 floors to the chunk index, so negative blocks map correctly: block x -1 gives
        // chunk -1 and block x 31 gives chunk 1.
        return this.container.isInYLevel(y) && containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsColumn(@NotNull World world, int x, int z) {
        return containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsChunk(@NotNull World world, int x, int z) {
        // Chunk coordinates here, not block coordinates; the container holds one world's chunks.
        return this.world.equals(world) && this.container.hasChunk(x, z);
    }

}
