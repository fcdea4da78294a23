// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class DefaultDomain {
    private final Set<UUID> ids = new LinkedHashSet<>();

    public void addPlayer(UUID uuid) {
        ids.add(uuid);
    }

    public void removePlayer(UUID uuid) {
        ids.remove(uuid);
    }

    public boolean contains(UUID uuid) {
        return ids.contains(uuid);
    }

    public Set<UUID> getUniqueIds() {
        return ids;
    }
}
