// Stand-in for the Minecraft server API (no registry serves a server): slots of item stacks with a holder.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    boolean contains(Material material);
    int first(Material material);
    int firstEmpty();
    void clear();
    InventoryHolder getHolder();
    Location getLocation();
    InventoryType getType();
}
