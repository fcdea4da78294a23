// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
    private final String name;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public RegionManager(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public ProtectedRegion removeRegion(String id) {
        return regions.remove(id);
    }

    /**
     * Region ids are matched case-sensitively here, whereas WorldGuard treats region ids as
     * case-insensitive.
     */
    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }

    public ApplicableRegionSet getApplicableRegions(ProtectedRegion area) {
        List<ProtectedRegion> list = new ArrayList<>();
        regions.values().forEach(r -> { if (r.intersects(area)) list.add(r); });
        return new ApplicableRegionSet(list);
    }

    public ApplicableRegionSet getApplicableRegions(BlockVector3 pos) {
        List<ProtectedRegion> list = new ArrayList<>();
        regions.values().forEach(r -> { if (r.contains(pos.x, pos.y, pos.z)) list.add(r); });
        return new ApplicableRegionSet(list);
    }
}
