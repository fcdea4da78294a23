// Stand-in for UltraRegions (no registry serves it): only the members the plug-in calls.
package me.TechsCode.UltraRegions.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.World;

/** A world's regions, the global region first. */
public final class ManagedWorld {
    private final World world;
    private final List<Region> regions = new ArrayList<>();

    public ManagedWorld(World world) {
        this.world = world;
        regions.add(new Region(new UUID(0L, 0L), null, null));
    }

    public World getWorld() {
        return world;
    }

    public List<Region> getRegions() {
        return regions;
    }
}
