/*
 * Exposes a Towny town's membership: a UUID is a member and trusted when the town has it as a
 * resident, the owner is the mayor's UUID, and the member list is always empty.
 */
package me.selsarel.chestprotect.claim;

import com.palmergames.bukkit.towny.object.Town;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import com.palmergames.bukkit.towny.TownyAPI;

class TownAccess extends RegionAccess {
    final Town town;
    final TownyHook parent;

    TownAccess(TownyHook parent, Town town) {
        this.parent = parent;
        this.town = town;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return town.hasResident(TownyAPI.getInstance().getResident(uuid));
    }

    @Override
    public UUID getOwner() {
        return town.getMayor().getUUID();
    }

    @Override
    public boolean isTrusted(UUID uuid) {
        return isMember(uuid);
    }

    @Override
    public Collection getMembers() {
        return Collections.emptyList();
    }
}
