// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.inventory;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends org.bukkit.event.inventory.InventoryInteractEvent {
    public ClickType getClick() { return null; }
    public Inventory getClickedInventory() { return null; }
    public ItemStack getCurrentItem() { return null; }
    public int getSlot() { return 0; }
}
