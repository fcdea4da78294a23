/*
 * Exposes a BentoBox island as a RegionAccess. Membership, pickup and the member list all use the
 * same island rank threshold of 400, and a missing owner becomes Constants.NO_OWNER.
 */
package me.selsarel.chestprotect.claim;

import java.util.Collection;
import java.util.UUID;

import me.selsarel.chestprotect.core.util.Constants;

import world.bentobox.bentobox.database.objects.Island;

class BentoBoxIslandAccess extends RegionAccess {

    final BentoBoxHook hook;
    final Island island;

    BentoBoxIslandAccess(BentoBoxHook hook, Island island) {
        this.hook = hook;
        this.island = island;
    }

    @Override
    public boolean isMember(UUID uuid) {
        // A rank of exactly 400 counts, matching the threshold getMembers passes to getMemberSet.
        return island.getRank(uuid) >= 400;
    }

    @Override
    public UUID getOwner() {
        UUID owner = island.getOwner();
        // Callers get a non-null owner even for an island with none.
        return owner == null ? Constants.NO_OWNER : owner;
    }

    @Override
    public boolean canPickup(UUID uuid) {
        return isMember(uuid);
    }

    @Override
    public Collection getMembers() {
        return island.getMemberSet(400);
    }
}
