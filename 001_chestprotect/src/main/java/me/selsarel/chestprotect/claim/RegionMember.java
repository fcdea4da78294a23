/*
 * Membership over one region that accepts only the UUID equal to the region's own UUID; any other
 * UUID is rejected.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.TechsCode.UltraRegions.storage.Region;

class RegionMember extends Membership {
    final Region region;
    final UltraRegionsProvider hook;

    RegionMember(UltraRegionsProvider hook, Region region) {
        this.hook = hook;
        this.region = region;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return this.region.getUuid().equals(uuid);
    }
}
