// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.events;

import java.util.UUID;

import me.selsarel.lands.api.land.Land;

import org.bukkit.World;
import org.bukkit.event.Event;

public class ChunkDeleteEvent extends Event {
    public enum UnclaimType { DEFAULT, LAND_DELETE }

    private final Land land;
    private final World world;
    private final int x, z;
    private final UUID player;
    private final UnclaimType type;

    public ChunkDeleteEvent(Land land, World world, int x, int z, UUID player, UnclaimType type) {
        this.land = land;
        this.world = world;
        this.x = x;
        this.z = z;
        this.player = player;
        this.type = type;
    }

    public Land getLand() { return land; }

    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getZ() { return z; }

    public UUID getPlayerUID() { return player; }

    public UnclaimType getUnclaimType() { return type; }
}
