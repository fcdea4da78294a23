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

    /** The island's home: its centre, at the height of the world's spawn. */
    public Location getHome() {
        return new Location(world, (minX + maxX) / 2.0, world.getSpawnLocation().getY(), (minZ + maxZ) / 2.0);
    }

    /** The lowest corner of the island in the given world. */
    public Location getPos1(World world) {
        return new Location(world, minX, world.getMinHeight(), minZ);
    }

    /** The highest corner of the island in the given world. */
    public Location getPos2(World world) {
        return new Location(world, maxX, world.getMaxHeight(), maxZ);
    }
}
