// Stand-in for the Minecraft server API (no registry serves a server): a player acts in an inventory window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public InventoryInteractEvent(InventoryView transaction) { super(transaction); }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
}
