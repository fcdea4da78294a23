// Stand-in for IridiumSkyblock 4 / IridiumTeams (no registry serves them): only the members the plug-in calls.
package com.iridium.iridiumteams.database;

import java.util.UUID;

public class IridiumUser {
    private final UUID uuid;

    public IridiumUser(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
