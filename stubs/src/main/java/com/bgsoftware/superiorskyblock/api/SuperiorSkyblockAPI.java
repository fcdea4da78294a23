// Stand-in for SuperiorSkyblock2 (no registry serves it): only the members the plug-in calls.
package com.bgsoftware.superiorskyblock.api;

import java.util.UUID;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.world.GridManager;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class SuperiorSkyblockAPI {
    private static GridManager grid = new GridManager();

    public static void reset() {
        grid = new GridManager();
    }

    public static GridManager getGrid() {
        return grid;
    }

    /**
     * Makes a fresh wrapper on each call, equal by UUID alone, whereas SuperiorSkyblock returns
     * its stored player object.
     */
    public static SuperiorPlayer getPlayer(UUID uuid) {
        return new SuperiorPlayer(uuid);
    }

    public static SuperiorPlayer getPlayer(Player player) {
        return new SuperiorPlayer(player.getUniqueId());
    }

    public static Island getIslandAt(Location location) {
        return grid.getIslandAt(location);
    }
}
