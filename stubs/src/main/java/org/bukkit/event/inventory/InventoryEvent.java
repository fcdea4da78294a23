// Stand-in for the Minecraft server API (no registry serves a server): base of events of an open inventory window.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
    protected InventoryView transaction;

    public InventoryEvent(InventoryView transaction) { this.transaction = transaction; }

    /** The top inventory of the window. */
    public Inventory getInventory() { return transaction.getTopInventory(); }
    public InventoryView getView() { return transaction; }
}
