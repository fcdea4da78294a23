/*
 * Custom Bukkit event carrying a chunk of protections when it leaves the cache; it cannot be
 * cancelled.
 */
package me.selsarel.chestprotect.api.events;

import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a chunk holding protections is removed from the cache.
 */
public class ProtectionChunkDeletedEvent extends Event {
    /**
     * One list per event class, shared by every instance and returned by both handler getters, as
     * Bukkit requires.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final ProtectionChunk chunk;

    public ProtectionChunkDeletedEvent(ProtectionChunk chunk) {
        this.chunk = chunk;
    }

    public ProtectionChunk getProtectionChunk() {
        return chunk;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
