/*
 * Builds player-head items whose skin owner is the given player, for use as menu icons.
 */
package me.selsarel.chestprotect.provider;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Makes player heads for menus.
 */
public class HeadProvider {

    public ItemStack getHead(UUID uuid) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // When the item has no skull meta, a plain head with no owner is returned.
        if (meta != null) {
            meta.setOwningPlayer(Bukkit.getOfflinePlayer(uuid));
            head.setItemMeta(meta);
        }
        return head;
    }
}
