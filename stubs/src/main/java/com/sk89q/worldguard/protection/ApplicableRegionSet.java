// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection;

import java.util.Iterator;
import java.util.List;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(List<ProtectedRegion> regions) {
        this.regions = regions;
    }

    public int size() {
        return regions.size();
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }

    /**
     * A region's DENY beats ALLOW; with neither set, build-like flags need membership of every
     * region here (none: allowed) and other flags take their default.
     */
    public boolean testState(RegionAssociable subject, StateFlag... flags) {
        for (StateFlag flag : flags) {
            boolean allow = false, deny = false;
            for (ProtectedRegion region : regions) {
                StateFlag.State state = region.getFlag(flag);
                allow |= state == StateFlag.State.ALLOW;
                deny |= state == StateFlag.State.DENY;
            }
            boolean value = deny ? false : allow ? true : flag.followsMembership()
                    ? regions.stream().allMatch(subject::isMemberOf) : flag.getDefault();
            if (!value) {
                return false;
            }
        }
        return true;
    }

    public boolean isOwnerOfAll(LocalPlayer player) {
        return regions.stream().allMatch(player::isMemberOf) && regions.stream().allMatch(r -> r.isOwner(player));
    }
}
