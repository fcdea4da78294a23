// Stand-in for the Minecraft server API (no registry serves a server): a player leashes an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerLeashEntityEvent extends Event implements Cancellable {
    private final Entity leashed;
    private final Player player;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * The leash holder is ignored here; Bukkit returns it.
     */
    public PlayerLeashEntityEvent(Entity what, Entity leashHolder, Player leasher) { leashed = what; player = leasher; }

    public Entity getEntity() { return leashed; }
    public Player getPlayer() { return player; }
}
