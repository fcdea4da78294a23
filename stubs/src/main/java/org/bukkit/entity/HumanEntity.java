// Stand-in for the Minecraft server API (no registry serves a server): a human (player) with an inventory and an open window.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, org.bukkit.inventory.InventoryHolder {
    InventoryView openInventory(Inventory inventory);
    PlayerInventory getInventory();
    InventoryView getOpenInventory();
    void closeInventory();
}
