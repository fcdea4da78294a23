// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.entity;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends org.bukkit.entity.LivingEntity, org.bukkit.inventory.InventoryHolder {
    public org.bukkit.inventory.InventoryView openInventory(Inventory a0);
    public org.bukkit.inventory.PlayerInventory getInventory();
    public org.bukkit.inventory.InventoryView getOpenInventory();
}
