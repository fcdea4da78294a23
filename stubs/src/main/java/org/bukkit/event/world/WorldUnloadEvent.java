// Stand-in for the Minecraft server API (no registry serves a server): a world is unloaded.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Cancellable;

public class WorldUnloadEvent extends WorldEvent implements Cancellable {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public WorldUnloadEvent(World world) { super(world); }
}
