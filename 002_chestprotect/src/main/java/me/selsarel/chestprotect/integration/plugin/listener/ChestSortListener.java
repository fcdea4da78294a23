/*
 * Cancels ChestSort sorting of a protected container unless the sorting entity is a Player who
 * passes the protection's access check. The protection is looked up in the plugin database by the
 * container's block.
 */
package me.selsarel.chestprotect.integration.plugin.listener;

import de.jeff_media.chestsort.api.ChestSortEvent;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;

import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.Nullable;

public class ChestSortListener implements Listener {

    /**
     * Because ignoreCancelled is set, sorts already cancelled by another handler never reach this
     * method.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onChestSort(ChestSortEvent e) {
        @Nullable HumanEntity player = e.getPlayer();

        if (player == null) {
            return;
        }

        Location location = e.getInventory().getLocation();

        // Containers without a location, or in an unloaded chunk, are left to sort normally.
        if (location == null || !location.isChunkLoaded()) {
            return;
        }

        BlockProtectionImpl cachedBlock = ChestProtect.getPlugin().getDatabase().getProtectionAt(location.getBlock());

        if (cachedBlock == null) {
            return;
        }

        // Any non-Player entity is refused outright, before checkAccess is reached.
        if (!(player instanceof Player) || !cachedBlock.checkAccess((Player) player, false)) {
            e.setCancelled(true);
        }
    }
}
