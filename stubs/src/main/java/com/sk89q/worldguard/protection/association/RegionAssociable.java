// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.association;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public interface RegionAssociable {
    /** True when the subject is a member or owner of the region. */
    boolean isMemberOf(ProtectedRegion region);
}
