/*
 * Supplies hopper handles for plain hopper blocks by reading the block state at the given
 * coordinates.
 */
package me.selsarel.chestprotect.core.protection.hopper.provider.vanilla;

import me.selsarel.chestprotect.core.common.plugin.HopperHandle;
import me.selsarel.chestprotect.core.common.plugin.HopperProvider;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VanillaHopperProvider implements HopperProvider {
    @Override
    @NotNull
    public String getName() {
        return "Vanilla";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    @Nullable
    public HopperHandle getHopper(@NotNull World world, int x, int y, int z) {
        // Off the main server thread it returns null without touching the world, so callers on
        // other threads get no handle.
        if (!Bukkit.isPrimaryThread()) {
            return null;
        }

        BlockState blockState = world.getBlockAt(x, y, z).getState();
        // Any other block type, including other containers, yields null.
        if (blockState instanceof Hopper) {
            Hopper hopper = (Hopper) blockState;
            Inventory inv = hopper.getInventory();
            // Each call builds a new handle over the hopper's inventory.
            return new VanillaHopperHandle(this, inv);
        }

        return null;
    }
}
