/*
 * Custom Bukkit event raised before a protection is made, carrying the location, the player and
 * whether the target is a block or an entity. Its cancelled flag is read after the event fires,
 * and true stops the creation.
 */
package me.selsarel.chestprotect.api.events;

import me.selsarel.chestprotect.api.protection.enums.Type;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a protection is created; cancelling it stops the creation.
 */
public class ProtectionPreCreationEvent extends Event implements Cancellable {
    /**
     * Shared by every instance and returned by both handler getters, as Bukkit requires of each
     * event class.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final Location location;
    private final Player player;
    private final Type type;
    /**
     * False until a listener calls setCancelled(true).
     */
    private boolean cancelled;

    public ProtectionPreCreationEvent(Location location, Player player, Type type) {
        this.location = location;
        this.player = player;
        this.type = type;
    }

    public Location getLocation() {
        return location;
    }

    public Player getPlayer() {
        return player;
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
