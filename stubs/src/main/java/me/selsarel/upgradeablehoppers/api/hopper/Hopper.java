// Stand-in for the UpgradeableHoppers API (no registry serves it): only the members the plug-in calls.
package me.selsarel.upgradeablehoppers.api.hopper;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** An upgraded hopper: a hopper block with an owner, whose items are the block's inventory. */
public class Hopper {
    private final Location location;
    private final UUID owner;

    public Hopper(Location location, UUID owner) {
        this.location = location;
        this.owner = owner;
    }

    public Location getLocation() {
        return location;
    }

    public UUID getOwner() {
        return owner;
    }

    private Inventory inventory() {
        BlockState state = location.getBlock().getState();
        return state instanceof InventoryHolder ? ((InventoryHolder) state).getInventory() : null;
    }

    /** @return the part that did not fit, or null. */
    public ItemStack addItem(ItemStack item) {
        Inventory inventory = inventory();
        if (inventory == null) {
            return item;
        }
        return inventory.addItem(item).values().stream().findFirst().orElse(null);
    }

    public boolean isFull() {
        Inventory inventory = inventory();
        return inventory == null || inventory.firstEmpty() == -1;
    }
}
