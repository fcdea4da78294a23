/*
 * Describes one lockable block material. It checks the player's protection count against a
 * permission-based limit, prices a new lock with a free allowance, and derives the refund as a
 * percentage of that price. Limits and allowances come from the plugin's permission manager, and a
 * refused lock can send a localized message to the player.
 */
package me.selsarel.chestprotect.protectable;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlockProtectable extends Protectable {
    public final Material material;
    /**
     * Taken from each block type's hologram key in the config; entity protectables carry no such
     * flag.
     */
    public final boolean hologram;

    public BlockProtectable(String name, Material material, double cost, double cashback, @Nullable ItemStack icon, boolean hologram) {
        super(name, cost, cashback, icon == null ? new ItemStack(material) : icon);
        this.material = material;
        this.hologram = hologram;
    }

    @Override
    public boolean canLock(PlayerData playerData, @NotNull WorldCache worldCache, boolean autoLock, boolean sendMessage) {
        // With perWorldLimit on, protections are counted for the given world and the message key
        // ends in "world"; otherwise null is passed and it ends in "general". For example, an
        // auto-lock at the limit with per-world on sends "lock.auto.max.world".
        int max = this.getLimit(playerData);
        if (playerData.countProtections(Protectables.perWorldLimit ? worldCache : null) >= max) {
            if (sendMessage) {
                PluginCore.getInstance().getDatabase().sendMessage(playerData, "lock." + (autoLock ? "auto." : "") + "max." + (Protectables.perWorldLimit ? "world" : "general"), "{max}", String.valueOf(max));
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public double getCashback(PlayerData playerData) {
        // cashback is a percentage of the current price: cost 50 and cashback 20 give 50 / 100 *
        // 20 = 10, and a lock that is free under the allowance refunds 0.
        return this.getCost(playerData) / 100.0D * this.cashback;
    }

    @Override
    public int getLimit(PlayerData playerData) {
        return PluginCore.getInstance().getPermissionManager().getLimit(playerData.getPlayer(), "chestprotect.blocks");
    }

    @Override
    public double getCost(PlayerData playerData) {
        // A zero base cost returns before the permission lookup.
        if (cost == 0.0) return 0.0;
        // Protections within the player's free allowance cost nothing
        if (playerData.countProtections((WorldCache)null) - PluginCore.getInstance().getPermissionManager().getLimit(playerData.getPlayer(), "chestprotect.free.blocks") < 0) return 0.0;
        // With 2 protections and a free limit of 3, 2 - 3 = -1 makes the lock free; with 3
        // already, 3 - 3 = 0 and the full cost applies. The count here always passes a null world
        // cache, whatever perWorldLimit is.
        return this.cost;
    }

    @Override
    public Enum getType() {
        return material;
    }
}
