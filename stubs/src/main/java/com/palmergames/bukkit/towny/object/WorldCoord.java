// Stand-in for Towny (no registry serves it): only the members the plug-in calls.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

import org.bukkit.Location;

/** A 16x16 town block column of a world. */
public final class WorldCoord {
    private final String key;

    private WorldCoord(String key) {
        this.key = key;
    }

    public static String key(String world, int x, int z) {
        return world + ";" + x + ";" + z;
    }

    public static WorldCoord parseWorldCoord(Location location) {
        return new WorldCoord(key(location.getWorld().getName(), location.getBlockX() >> 4, location.getBlockZ() >> 4));
    }

    public TownBlock getTownBlock() throws NotRegisteredException {
        for (Town town : TownyAPI.getInstance().towns) {
            if (town.blocks.contains(key)) {
                return new TownBlock(town);
            }
        }
        throw new NotRegisteredException("There is no town block at " + key);
    }
}
