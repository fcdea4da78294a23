// Stand-in for Towny (no registry serves it): only the members the plug-in calls.
package com.palmergames.bukkit.towny.object;

import java.util.UUID;

public final class Resident {
    private final UUID uuid;

    public Resident(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resident && ((Resident) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
