// Stand-in for the Minecraft server API (no registry serves a server): the holder of a double chest's large inventory.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
    private final Inventory inventory;

    public DoubleChest(Inventory inventory) { this.inventory = inventory; }

    public Inventory getInventory() { return inventory; }
    public Location getLocation() { return inventory.getLocation(); }
}
