// Stand-in for the Minecraft server API (no registry serves a server): a player clicks a slot of an inventory window (raw slot: top inventory first, then the player's; negative: outside).
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) { super(view); this.rawSlot = rawSlot; this.click = click; }

    public ClickType getClick() { return click; }
    public int getSlot() { return rawSlot < 0 ? rawSlot : transaction.convertSlot(rawSlot); }
    public Inventory getClickedInventory() { return transaction.getInventory(rawSlot); }
    public ItemStack getCurrentItem() { Inventory inv = getClickedInventory(); return inv == null ? null : inv.getItem(getSlot()); }
}
