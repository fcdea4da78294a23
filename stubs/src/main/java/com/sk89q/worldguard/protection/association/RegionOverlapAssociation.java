// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.association;

import java.util.Set;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionOverlapAssociation implements RegionAssociable {
    private final Set<ProtectedRegion> source;

    public RegionOverlapAssociation(Set<ProtectedRegion> source) {
        this.source = source;
    }

    @Override
    public boolean isMemberOf(ProtectedRegion region) {
        return source.contains(region);
    }
}
