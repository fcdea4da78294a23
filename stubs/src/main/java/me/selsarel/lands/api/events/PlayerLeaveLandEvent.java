// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.events.internal.LandMemberEditEvent;
import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;

/** A player leaves a land (or one of its areas) on his own: he is both the one who acts and the one who goes. */
public class PlayerLeaveLandEvent extends LandMemberEditEvent {
    public PlayerLeaveLandEvent(Land land, Area area, UUID player) {
        super(land, area, player, player);
    }
}
