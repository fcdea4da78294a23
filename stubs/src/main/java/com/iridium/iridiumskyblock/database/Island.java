// Stand-in for IridiumSkyblock 4 / IridiumTeams (no registry serves them): only the members the plug-in calls.
package com.iridium.iridiumskyblock.database;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/** A square island with member ranks and per-permission lowest ranks. */
public class Island {
    private final World world;
    private final int minX, minZ, maxX, maxZ;
    public final Map<UUID, Integer> members = new LinkedHashMap<>();
    public final Map<String, Integer> permissions = new HashMap<>();

    public Island(World world, int minX, int minZ, int maxX, int maxZ) {
        this.world = world;
        this.minX = minX;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxZ = maxZ;
    }

    public boolean isInIsland(Location loc) {
        return loc.getWorld().equals(world) && loc.getBlockX() >= minX && loc.getBlockX() <= maxX && loc.getBlockZ() >= minZ && loc.getBlockZ() <= maxZ;
    }

    public World getWorld() {
        return world;
    }
}
