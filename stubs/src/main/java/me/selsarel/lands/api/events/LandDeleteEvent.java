// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Land;

import org.bukkit.event.Event;

public class LandDeleteEvent extends Event {
    private final Land land;
    private final UUID player;

    public LandDeleteEvent(Land land, UUID player) {
        this.land = land;
        this.player = player;
    }

    public Land getLand() { return land; }

    public UUID getPlayerUID() { return player; }
}
