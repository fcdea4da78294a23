// Stand-in for the Minecraft server API (no registry serves a server): an open window, a top inventory over the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract String getTitle();
    public abstract void close();

    public InventoryType getType() { return getTopInventory().getType(); }

    /** The inventory a raw slot number of this view falls in (null outside the window). */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }
    /** The slot number within that inventory. */
    public int convertSlot(int rawSlot) {
        // A plain offset here, while Bukkit also remaps bottom player slots so the hotbar comes
        // first.
        return rawSlot < getTopInventory().getSize() ? rawSlot : rawSlot - getTopInventory().getSize();
    }
}
