// Stand-in for IridiumSkyblock 4 (no registry serves it): only the members the plug-in calls.
package com.iridium.iridiumskyblock.api;

import com.iridium.iridiumskyblock.database.Island;

import org.bukkit.event.Event;

public class IslandDeleteEvent extends Event {
    private final Island island;

    public IslandDeleteEvent(Island island) {
        this.island = island;
    }

    public Island getIsland() { return island; }
}
