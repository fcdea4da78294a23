// Stand-in for SuperiorSkyblock2 (no registry serves it): only the members the plug-in calls.
package com.bgsoftware.superiorskyblock.api.island;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IslandPrivilege {
    private static final Map<String, IslandPrivilege> ALL = new ConcurrentHashMap<>();
    private final String name;

    private IslandPrivilege(String name) {
        this.name = name;
    }

    public static IslandPrivilege getByName(String name) {
        return ALL.computeIfAbsent(name.toUpperCase(), IslandPrivilege::new);
    }

    public String getName() {
        return name;
    }
}
