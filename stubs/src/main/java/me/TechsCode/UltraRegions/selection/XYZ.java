// Stand-in for UltraRegions (no registry serves it): only the members the plug-in calls.
package me.TechsCode.UltraRegions.selection;

import org.bukkit.Location;

public final class XYZ {
    public final int x, y, z;

    public XYZ(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static XYZ from(Location location) {
        return new XYZ(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
