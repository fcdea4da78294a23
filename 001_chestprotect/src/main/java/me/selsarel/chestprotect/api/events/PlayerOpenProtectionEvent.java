/*
 * Custom Bukkit event raised when a player opens a protected block, carrying that player and the
 * protection. Listeners can cancel it, and the code that raised it reads isCancelled afterwards to
 * decide whether the opening goes ahead.
 */
package me.selsarel.chestprotect.api.events;

import me.selsarel.chestprotect.api.protection.Protection;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player opens a protected block; cancelling it stops the opening.
 */
public class PlayerOpenProtectionEvent extends Event implements Cancellable {
    /**
     * Bukkit needs one static HandlerList per event class; getHandlers and the static
     * getHandlerList both return it.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final Protection protection;
    /**
     * Starts false, so the opening goes ahead unless a listener sets it.
     */
    private boolean cancelled;

    public PlayerOpenProtectionEvent(Player player, Protection protection) {
        this.player = player;
        this.protection = protection;
    }

    public Player getPlayer() {
        return player;
    }

    public Protection getProtection() {
        return protection;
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
