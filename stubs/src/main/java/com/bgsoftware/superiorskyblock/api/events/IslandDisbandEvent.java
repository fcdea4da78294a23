// Stand-in for SuperiorSkyblock2 (no registry serves it): only the members the plug-in calls.
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;

import org.bukkit.event.Event;

public class IslandDisbandEvent extends Event {
    private final Island island;

    public IslandDisbandEvent(Island island) {
        this.island = island;
    }

    public Island getIsland() { return island; }
}
