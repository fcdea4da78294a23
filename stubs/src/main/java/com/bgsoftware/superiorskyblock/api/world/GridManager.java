// Stand-in for SuperiorSkyblock2 (no registry serves it): only the members the plug-in calls.
package com.bgsoftware.superiorskyblock.api.world;

import java.util.ArrayList;
import java.util.List;

import com.bgsoftware.superiorskyblock.api.island.Island;

import org.bukkit.Location;
import org.bukkit.World;

public class GridManager {
    public final List<Island> islands = new ArrayList<>();

    public Island getIslandAt(Location location) {
        return islands.stream().filter(i -> i.contains(location)).findFirst().orElse(null);
    }

    /** A world holding an island is an islands world. */
    public boolean isIslandsWorld(World world) {
        return islands.stream().anyMatch(i -> i.getMinimum().getWorld().equals(world));
    }
}
