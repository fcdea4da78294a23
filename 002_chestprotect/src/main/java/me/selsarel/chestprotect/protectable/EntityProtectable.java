/*
 * Describes one protectable entity type in the same way as the block version, but counts the
 * player's entity protections and reads the entity permissions. The constructor registers the
 * object under its entity type name, and the limit and free allowance both come from the plugin's
 * permission handler.
 */
package me.selsarel.chestprotect.protectable;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.data.cache.player.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class EntityProtectable extends Protectable {
    private final EntityType entityType;

    public EntityProtectable(String typeName, EntityType entityType, double costValue, double cashback, ItemStack icon) {
        // Without a given icon, a paper item stands in for the entity.
        super(typeName, costValue, cashback, (icon == null) ? new ItemStack(Material.PAPER) : icon);
        this.entityType = entityType;

        // Placed after entityType is assigned because getKey returns it, for example ARMOR_STAND.
        ProtectablesConfig.registry.put(getKey().toString(), this);
    }

    @Override
    public boolean canProtect(PlayerData playerData, @NotNull WorldCache worldCache, boolean auto, boolean message) {
        int max = getMaxProtections(playerData);

        if (playerData.getEntityProtectionsAmount() >= max) {
            if (message) {
                // The key becomes lock.max.entities, or lock.auto.max.entities when auto is set,
                // with {max} filled in.
                playerData.sendMessage("lock." + (auto ? "auto." : "") + "max.entities", new String[]{"{max}"}, new String[]{String.valueOf(max)});
            }

            return false;
        }

        return true;
    }

    @Override
    public double getCost(PlayerData playerData) {
        // Cost 40 with cashback 25 yields 40 / 100.0 * 25 = 10.
        return getCostAfterFree(playerData) / 100.0 * cashback;
    }

    @Override
    public int getMaxProtections(PlayerData playerData) {
        return ChestProtect2.getInstance().getPermissionHandler().getPermissionValue(playerData.getPlayer(), "chestprotect.entities");
    }


    @Override
    public double getCostAfterFree(PlayerData playerData) {
        if (costValue == 0) {
            return 0;
        }

        int free = ChestProtect2.getInstance().getPermissionHandler().getPermissionValue(playerData.getPlayer(), "chestprotect.free.entities");

        // Stays free while the count is below the allowance; equal or above pays costValue.
        if (playerData.getEntityProtectionsAmount() - free < 0) {
            return 0;
        }

        return costValue;
    }

    @Override
    public Enum getKey() {
        return entityType;
    }
}
