/*
 * Decides whether a UUID belongs to one SuperiorSkyblock island. The island owner always does, and
 * anyone else only if the island lists them as a member or a coop player.
 */
package me.selsarel.chestprotect.claim;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.util.UUID;

class IslandAccessCheck extends Membership {

    final Island island;
    final SuperiorSkyblockProvider provider;

    IslandAccessCheck(SuperiorSkyblockProvider provider, Island island) {
        this.provider = provider;
        this.island = island;
    }

    @Override
    public boolean isMember(UUID uuid) {
        // The owner is matched before any SuperiorPlayer lookup is made.
        if (island.getOwner().getUniqueId().equals(uuid)) return true;
        SuperiorPlayer player = SuperiorSkyblockAPI.getPlayer(uuid);
        return island.isMember(player) || island.isCoop(player);
    }
}
