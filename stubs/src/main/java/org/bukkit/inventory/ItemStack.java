// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.inventory;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    public Map<Enchantment, Integer> getEnchantments() { return null; }
    public boolean hasItemMeta() { return false; }
    public Map<String, Object> serialize() { return null; }
    public ItemStack(Material a0) { }
    public ItemStack(Material a0, int a1) { }
    static public ItemStack deserialize(Map<String, Object> a0) { return null; }
    public int getAmount() { return 0; }
    public void setAmount(int a0) {  }
    public ItemMeta getItemMeta() { return null; }
    public boolean setItemMeta(ItemMeta a0) { return false; }
    public int getMaxStackSize() { return 0; }
    public Material getType() { return null; }
    public void removeItemFlags(ItemFlag... a0) {  }
    public ItemStack clone() { return null; }
}
