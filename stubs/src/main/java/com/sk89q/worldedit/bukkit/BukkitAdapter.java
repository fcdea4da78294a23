// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {
    public static Location adapt(org.bukkit.Location loc) {
        return new Location(new World(loc.getWorld()), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }
}
