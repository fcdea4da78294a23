// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.events.internal.LandMemberEditEvent;
import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;

public class LandUntrustPlayerEvent extends LandMemberEditEvent {
    public LandUntrustPlayerEvent(Land land, Area area, UUID player, UUID target) {
        super(land, area, player, target);
    }
}
