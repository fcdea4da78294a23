// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.events.land.claiming.selection;

import java.util.Set;
import java.util.UUID;

import me.selsarel.lands.api.land.Container;
import me.selsarel.lands.api.land.Land;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.Event;

public class LandUnclaimSelectionEvent extends Event {
    /** The two corners a player selected. */
    public static final class Selection {
        private final Location pos1, pos2;

        public Selection(Location pos1, Location pos2) {
            this.pos1 = pos1;
            this.pos2 = pos2;
        }

        public Location getPos1() { return pos1; }

        public Location getPos2() { return pos2; }
    }

    private final Land land;
    private final Selection selection;
    private final Set<Long> chunks;
    private final UUID player;

    public LandUnclaimSelectionEvent(Land land, Selection selection, Set<Long> chunks, UUID player) {
        this.land = land;
        this.selection = selection;
        this.chunks = chunks;
        this.player = player;
    }

    public Land getLand() { return land; }

    public Selection getSelection() { return selection; }

    public UUID getPlayerUID() { return player; }

    public boolean hasChunk(int x, int z) {
        return chunks.contains(Container.key(x, z));
    }

    public boolean isChunkAffected(World world, int x, int z) {
        return world.equals(selection.getPos1().getWorld()) && hasChunk(x, z);
    }
}
