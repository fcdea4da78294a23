// Stand-in for GriefPrevention (no registry serves it): only the members the plug-in calls.
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class DataStore {
    final List<Claim> claims = new ArrayList<>();

    public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
        // Height is always ignored.
        return claims.stream().filter(c -> c.contains(location)).findFirst().orElse(null);
    }
}
