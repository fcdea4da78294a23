// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.inventory;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory extends Iterable<org.bukkit.inventory.ItemStack> {
    public HashMap<Integer, ItemStack> addItem(ItemStack... a0);
    public void clear();
    public int firstEmpty();
    public ItemStack[] getContents();
    public InventoryHolder getHolder();
    public Location getLocation();
    public int getSize();
    public InventoryType getType();
    public void setItem(int a0, ItemStack a1);
}
