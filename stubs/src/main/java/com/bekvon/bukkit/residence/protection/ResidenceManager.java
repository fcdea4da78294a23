// Stand-in for Residence (no registry serves it): only the members the plug-in calls.
package com.bekvon.bukkit.residence.protection;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class ResidenceManager {
    public final List<ClaimedResidence> residences = new ArrayList<>();

    public ClaimedResidence getByLoc(Location location) {
        return residences.stream().filter(r -> r.contains(location)).findFirst().orElse(null);
    }
}
