// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.player;

import java.util.UUID;

public final class LandPlayer {
    private final UUID uid;

    public LandPlayer(UUID uid) {
        this.uid = uid;
    }

    public UUID getUID() {
        return uid;
    }
}
