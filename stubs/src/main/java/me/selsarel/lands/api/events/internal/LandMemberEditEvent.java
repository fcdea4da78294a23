// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.events.internal;

import java.util.UUID;

import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;

import org.bukkit.event.Event;

public abstract class LandMemberEditEvent extends Event {
    private final Land land;
    private final Area area;
    private final UUID player;
    private final UUID target;

    protected LandMemberEditEvent(Land land, Area area, UUID player, UUID target) {
        this.land = land;
        this.area = area;
        this.player = player;
        this.target = target;
    }

    public Land getLand() { return land; }

    /** Null when the change is for the whole land. */
    public Area getArea() { return area; }

    public UUID getPlayerUID() { return player; }

    public UUID getTargetUID() { return target; }

    public UUID getTargetUUID() { return target; }
}
