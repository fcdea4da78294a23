/*
 * Claim area for a Lands unclaim selection: the y range still comes from the container, but which
 * chunks belong is answered by the unclaim event's own chunk selection, so the area covers only
 * the chunks being unclaimed.
 */
package me.selsarel.chestprotect.claim;

import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.lands.api.events.land.claiming.selection.LandUnclaimSelectionEvent;
import me.selsarel.lands.api.land.Container;

import org.bukkit.World;
import org.jetbrains.annotations.NotNull;

class LandsUnclaimArea extends ClaimArea {
    final Container container;
    final LandUnclaimSelectionEvent event;
    final LandsProtectionHook provider;

    LandsUnclaimArea(LandsProtectionHook provider, @NotNull ProtectionHook hook, @NotNull World world, BlockPosition min, BlockPosition max, Container container, LandUnclaimSelectionEvent event) {
        super(hook, world, min, max);
        this.provider = provider;
        this.container = container;
        this.event = event;
    }

    @Override
    public boolean containsBlock(@NotNull World world, int x, int y, int z) {
        return this.container.isInYLevel(y) && containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsColumn(@NotNull World world, int x, int z) {
        return containsChunk(world, x >> 4, z >> 4);
    }

    @Override
    public boolean containsChunk(@NotNull World world, int x, int z) {
        // Takes chunk coordinates as the two methods above produce them: block z 40 becomes chunk
        // 40 >> 4 = 2.
        return this.event.hasChunk(x, z);
    }

}
