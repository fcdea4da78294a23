/*
 * Describes one lockable entity type, in parallel with the block variant. It is limited by the
 * player's entity count rather than a world-scoped protection count, and it uses a paper icon when
 * none is given. Cost is waived within a free entity allowance, and the refund is a percentage of
 * the current cost.
 */
package me.selsarel.chestprotect.protectable;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class EntityProtectable extends Protectable {
    private final EntityType entityType;

    public EntityProtectable(String name, EntityType entityType, double cost, double cashback, ItemStack icon) {
        super(name, cost, cashback, icon == null ? new ItemStack(Material.PAPER) : icon);
        this.entityType = entityType;
    }

    @Override
    public boolean canLock(PlayerData playerData, @NotNull WorldCache worldCache, boolean autoLock, boolean sendMessage) {
        // The world cache is not consulted, so the limit is the same in every world; the message
        // key is "lock.max.entities", or "lock.auto.max.entities" for auto-locks.
        int max = this.getLimit(playerData);
        if (playerData.getEntityCount() >= max) {
            if (sendMessage) {
                PluginCore.getInstance().getDatabase().sendMessage(playerData, "lock." + (autoLock ? "auto." : "") + "max.entities", "{max}", String.valueOf(max));
            }
            return false;
        }

        return true;
    }

    @Override
    public double getCashback(PlayerData playerData) {
        // Example: cost 40 with cashback 25 refunds 40 / 100 * 25 = 10, and a free lock refunds 0.
        return this.getCost(playerData) / 100.0D * this.cashback;
    }

    @Override
    public int getLimit(PlayerData playerData) {
        return PluginCore.getInstance().getPermissionManager().getLimit(playerData.getPlayer(), "chestprotect.entities");
    }

    @Override
    public double getCost(PlayerData playerData) {
        if (cost == 0.0) return 0.0;
        // Protections within the player's free allowance cost nothing
        if (playerData.getEntityCount() - PluginCore.getInstance().getPermissionManager().getLimit(playerData.getPlayer(), "chestprotect.free.entities") < 0) return 0.0;
        // With 4 entities and a free entity limit of 5, 4 - 5 = -1 makes the lock free; with 5
        // already, 5 - 5 = 0 and the full cost applies.
        return this.cost;
    }

    @Override
    public Enum getType() {
        return entityType;
    }
}
