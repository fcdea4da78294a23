package me.selsarel.chestprotect.claim;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import me.TechsCode.UltraRegions.storage.Region;
import me.selsarel.chestprotect.core.common.Constants;

/**
 * The owner is always NIL_UUID and the member list is always empty. Only the UUID that matches
 * region.getUuid() counts as a member.
 */
class UltraRegionsAccess extends RegionAccess {

    final UltraRegionsProvider hook;
    final Region region;

    UltraRegionsAccess(UltraRegionsProvider hook, Region region) {
        this.hook = hook;
        this.region = region;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return region.getUuid().equals(uuid);
    }

    @Override
    public UUID getOwner() {
        return Constants.NIL_UUID;
    }

    @Override
    public boolean canPickup(UUID uuid) {
        return isMember(uuid);
    }

    @Override
    public Collection getMembers() {
        return Collections.emptyList();
    }
}
