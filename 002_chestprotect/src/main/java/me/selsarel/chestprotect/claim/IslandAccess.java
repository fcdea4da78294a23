/*
 * Exposes a SuperiorSkyblock island as a RegionAccess. Membership is true for the owner, regular
 * members and coop players, the same three groups getMembers gathers. Pickup instead asks the
 * island's PICKUP_DROPS privilege, so a member can still be refused pickup.
 */
package me.selsarel.chestprotect.claim;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandPrivilege;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class IslandAccess extends RegionAccess {

    final SuperiorSkyblockHook hook;
    final Island island;

    IslandAccess(SuperiorSkyblockHook hook, Island island) {
        this.hook = hook;
        this.island = island;
    }

    @Override
    public boolean isMember(UUID uuid) {
        // The owner matches here before any player lookup is made.
        if (island.getOwner().getUniqueId().equals(uuid)) {
            return true;
        }

        SuperiorPlayer player = SuperiorSkyblockAPI.getPlayer(uuid);
        // Coop players count as members, so isMember agrees with getMembers, whose distinct step
        // drops a UUID found in both lists.
        return island.isMember(player) || island.isCoop(player);
    }

    @Override
    public UUID getOwner() {
        return island.getOwner().getUniqueId();
    }

    @Override
    public boolean canPickup(UUID uuid) {
        // The privilege is looked up by name on each call, and the island's own permission rules
        // decide.
        return island.hasPermission(SuperiorSkyblockAPI.getPlayer(uuid), IslandPrivilege.getByName("PICKUP_DROPS"));
    }

    @Override
    public Collection getMembers() {
        // Returns the owner, regular island members and coop players.
        return Stream.concat(island.getIslandMembers(true).stream(), island.getCoopPlayers().stream())
                .map(SuperiorPlayer::getUniqueId).distinct().collect(Collectors.toList());
    }
}
