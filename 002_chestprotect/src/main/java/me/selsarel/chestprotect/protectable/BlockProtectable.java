/*
 * Describes one protectable block material: it caps a player's block protections, prices a new one
 * after the free allowance, and registers itself under its material name. Both checks use the
 * player's current block protection count, while the cap and the allowance come from permission
 * values.
 */
package me.selsarel.chestprotect.protectable;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.util.PermissionUtil;
import me.selsarel.chestprotect.data.cache.player.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlockProtectable extends Protectable {
    public final Material material;
    public final boolean hologram;

    public BlockProtectable(String typeName, Material material, double costValue, double cashback, @Nullable ItemStack icon, boolean hologram) {
        // A null icon falls back to an item of the protected material.
        super(typeName, costValue, cashback, (icon == null) ? new ItemStack(material) : icon);
        this.material = material;
        this.hologram = hologram;

        // Must run after material is set, since getKey returns it; the key is the enum name, for
        // example CHEST.
        ProtectablesConfig.registry.put(getKey().toString(), this);
    }


    @Override
    public boolean canProtect(PlayerData playerData, @NotNull WorldCache worldCache, boolean auto, boolean message) {
        int max = getMaxProtections(playerData);

        // Reaching the cap also refuses: with a cap of 5, a player holding 5 cannot add a sixth.
        if (playerData.getBlockProtectionsAmount() >= max) {
            if (message) {
                playerData.sendMessage("lock." + (auto ? "auto." : "") + "max.blocks", new String[]{"{max}"}, new String[]{String.valueOf(max)});
            }

            return false;
        }

        return true;
    }

    @Override
    public double getCost(PlayerData playerData) {
        // Returns cashback as a percentage of the cost after free protections: a cost of 50 with
        // cashback 20 gives 10.
        return getCostAfterFree(playerData) / 100.0 * cashback;
    }

    @Override
    public int getMaxProtections(PlayerData playerData) {
        return ChestProtect2.getInstance().getPermissionHandler().getPermissionValue(playerData.getPlayer(), "chestprotect.blocks");
    }

    @Override
    public double getCostAfterFree(PlayerData playerData) {
        if (costValue == 0) {
            return 0;
        }

        int free = PermissionUtil.getPermissionValue(playerData.getPlayer(), "chestprotect.free.blocks");

        // With 3 free, holding 2 costs 0 and holding 3 costs the full value.
        if (playerData.getBlockProtectionsAmount() - free < 0) {
            return 0;
        }

        return costValue;
    }

    @Override
    public Enum getKey() {
        return material;
    }
}
