/*
 * Cancels the opening of a protected container when ProtectionListener.checkAccess refuses the
 * player. The container's block comes from the inventory location, and inventories with no
 * location, or whose location lookup throws, are let through. Without ignoreCancelled the handler
 * also runs for opens another handler has already cancelled.
 */
package me.selsarel.chestprotect.listener;

import me.selsarel.chestprotect.protection.BlockProtectionImpl;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class InventoryOpenListener extends AbstractListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Player inventories are skipped, and so are entities other than players, which keeps the
        // cast to Player below valid.
        if (event.getInventory().getType() == InventoryType.PLAYER || event.getPlayer().getType() != EntityType.PLAYER) {
            return;
        }
        Inventory inv = event.getInventory();
        Location loc;

        //Getting inventory location can throw exceptions
        try {
            loc = inv.getLocation();
        } catch (Exception ex) {
            return;
        }

        if (loc == null) {
            return;
        }

        BlockProtectionImpl prot = PROTECTIONS.getProtectionAt(loc.getBlock());
        if (prot == null) {
            return;
        }

        if (!ProtectionListener.checkAccess((Player) event.getPlayer(), prot)) {
            event.setCancelled(true);
        }
    }

}
