// Stand-in for the Minecraft server API (no registry serves a server): a world is loaded.
package org.bukkit.event.world;

import org.bukkit.World;

public class WorldLoadEvent extends WorldEvent {
    public WorldLoadEvent(World world) { super(world); }
}
