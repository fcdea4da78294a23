// Stand-in for the Minecraft server API (no registry serves a server): an item moves from one inventory to another by itself (hoppers, droppers).
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends Event implements Cancellable {
    private final Inventory source, destination;
    private ItemStack item;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * didSourceInitiate is ignored here; Bukkit's getInitiator depends on it.
     */
    public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination, boolean didSourceInitiate) {
        this.source = source; this.item = item; this.destination = destination;
    }

    public Inventory getSource() { return source; }
    public Inventory getDestination() { return destination; }
    public ItemStack getItem() { return item.clone(); }
    public void setItem(ItemStack item) { this.item = item.clone(); }
}
