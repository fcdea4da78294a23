// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;

public class RegionContainer {
    private final Map<String, RegionManager> managers = new LinkedHashMap<>();

    public RegionManager get(String worldName) {
        // Never null here, unlike WorldGuard's get.
        return managers.computeIfAbsent(worldName, RegionManager::new);
    }

    public List<RegionManager> getLoaded() {
        return new ArrayList<>(managers.values());
    }

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }
}
