// Stand-in for BentoBox (no registry serves it): only the members the plug-in calls.
package world.bentobox.bentobox.api.events.island;

import java.util.UUID;

import org.bukkit.event.Event;

import world.bentobox.bentobox.database.objects.Island;

public class IslandDeleteEvent extends Event {
    private final Island island;
    private final UUID player;

    public IslandDeleteEvent(Island island, UUID player) {
        this.island = island;
        this.player = player;
    }

    public Island getIsland() { return island; }

    public UUID getPlayerUUID() { return player; }
}
