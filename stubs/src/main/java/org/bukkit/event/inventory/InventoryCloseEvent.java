// Stand-in for the Minecraft server API (no registry serves a server): a player closes an inventory window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {
    public InventoryCloseEvent(InventoryView transaction) { super(transaction); }

    public HumanEntity getPlayer() { return transaction.getPlayer(); }
}
