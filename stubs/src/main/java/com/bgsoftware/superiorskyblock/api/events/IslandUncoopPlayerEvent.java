// Stand-in for SuperiorSkyblock2 (no registry serves it): only the members the plug-in calls.
package com.bgsoftware.superiorskyblock.api.events;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.event.Event;

public class IslandUncoopPlayerEvent extends Event {
    private final Island island;
    private final SuperiorPlayer player, target;

    public IslandUncoopPlayerEvent(Island island, SuperiorPlayer player, SuperiorPlayer target) {
        this.island = island;
        this.player = player;
        this.target = target;
    }

    public Island getIsland() { return island; }

    /** Who removed the coop; may be null. */
    public SuperiorPlayer getPlayer() { return player; }

    public SuperiorPlayer getTarget() { return target; }
}
