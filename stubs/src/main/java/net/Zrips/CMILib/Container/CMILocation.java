// Stand-in for CMI / CMILib (no registry serves them): only the members the plug-in calls.
package net.Zrips.CMILib.Container;

import org.bukkit.Location;

public class CMILocation {
    private final Location location;

    public CMILocation(Location location) {
        this.location = location;
    }

    public Location getBukkitLoc() {
        return location;
    }
}
