/*
 * Holds one island found by the skyblock hook and answers membership by scanning that island's
 * member list for the UUID; an empty list gives false.
 */
package me.selsarel.chestprotect.claim;

import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;

import java.util.List;
import java.util.UUID;

class IslandMember extends Membership {
    final Island island;
    final IridiumSkyblockHook hook;

    IslandMember(IridiumSkyblockHook hook, Island island) {
        this.hook = hook;
        this.island = island;
    }

    @Override
    public boolean isMember(UUID uuid) {
        for (User user : (List<User>) (List) this.island.getMembers()) {
            if (user.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }
}
