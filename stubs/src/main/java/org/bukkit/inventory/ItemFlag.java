// Stand-in for the Minecraft server API (no registry serves a server): flags that hide parts of an item's tooltip (1.20.4).
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE, HIDE_DESTROYS, HIDE_PLACED_ON, HIDE_POTION_EFFECTS, HIDE_DYE, HIDE_ARMOR_TRIM
}
