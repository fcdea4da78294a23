/*
 * Decides membership at one fixed location by looking up the BentoBox island there on each call,
 * so results follow current island data; a player counts only when the block lies in that island's
 * protection box and their rank there is at least 400.
 */
package me.selsarel.chestprotect.claim;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;

import world.bentobox.bentobox.database.objects.Island;

class BentoBoxLocationAccess extends Membership {
    final Location location;
    final BentoBoxProvider provider;

    BentoBoxLocationAccess(@NotNull BentoBoxProvider provider, @NotNull Location location) {
        this.provider = provider;
        this.location = location;
    }

    @Override
    public boolean isMember(UUID player) {
        Optional<Island> island = provider.islands.getIslandAt(this.location);
        return island.map(island1 -> {
            Location location = this.location;

            if (!island1.getProtectionBoundingBox().contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
                return false;
            }

            return island1.getRank(player) >= 400;
        }).orElse(false);
    }
}
