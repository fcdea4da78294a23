/*
 * Finds a plain Bukkit hopper block at given coordinates and wraps its inventory for item
 * insertion. The provider is always enabled and reads blocks only on the main server thread.
 */
package me.selsarel.chestprotect.core.integration.hopper.provider.vanilla;

import me.selsarel.chestprotect.api.framework.hopper.HopperProvider;
import me.selsarel.chestprotect.api.framework.hopper.HopperWrapper;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;
import org.bukkit.inventory.Inventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VanillaHopperProvider implements HopperProvider {

    @Override
    public @NotNull String getName() {
        return "Vanilla";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public @Nullable HopperWrapper getHopper(@NotNull World world, int x, int y, int z) {
        // Off the main thread the caller gets null, exactly as if no hopper stood there.
        if (!Bukkit.isPrimaryThread()) {
            return null; // blocks are only read on the main thread
        }

        BlockState state = world.getBlockAt(x, y, z).getState();
        // Any block state other than a hopper, including air, gives null.
        if (!(state instanceof Hopper)) {
            return null;
        }

        Inventory inventory = ((Hopper) state).getInventory();
        return new VanillaHopperWrapper(this, inventory);
    }
}
