// Stand-in for UltraRegions (no registry serves it): only the members the plug-in calls.
package me.TechsCode.UltraRegions.storage;

import java.util.UUID;

import me.TechsCode.UltraRegions.selection.XYZ;

/** A cuboid region; the world-wide global region has no bounds. */
public final class Region {
    private final UUID uuid;
    private final XYZ min, max;

    public Region(UUID uuid, XYZ min, XYZ max) {
        this.uuid = uuid;
        this.min = min;
        this.max = max;
    }

    public UUID getUuid() {
        return uuid;
    }

    public boolean contains(XYZ p) {
        return min == null || (p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z && p.z <= max.z);
    }
}
