// Stand-in for ChestSort's API event (no registry serves ChestSort): only the members the plug-in calls.
package de.jeff_media.chestsort.api;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class ChestSortEvent extends Event implements Cancellable {
    private final Inventory inventory;
    private final HumanEntity player;
    private boolean cancelled;

    public ChestSortEvent(Inventory inventory, HumanEntity player) {
        this.inventory = inventory;
        this.player = player;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The player who sorts; null when a hopper or another plug-in sorts. */
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
