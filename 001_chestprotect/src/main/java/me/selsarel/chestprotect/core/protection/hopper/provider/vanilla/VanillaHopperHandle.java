/*
 * Hopper handle over a Bukkit inventory; the restricted flag is not used.
 */
package me.selsarel.chestprotect.core.protection.hopper.provider.vanilla;

import java.util.Map;

import me.selsarel.chestprotect.core.common.plugin.HopperHandle;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

class VanillaHopperHandle implements HopperHandle {
    final Inventory inventory;
    final VanillaHopperProvider provider;

    VanillaHopperHandle(VanillaHopperProvider provider, Inventory inventory) {
        this.provider = provider;
        this.inventory = inventory;
    }

    @Override
    @Nullable
    public ItemStack addItem(ItemStack item, boolean restricted) {
        // Bukkit returns the items that did not fit, keyed by argument index; with one item at
        // most one leftover stack comes back and is returned, and null means everything fit.
        Map<Integer, ItemStack> overflow = inventory.addItem(item);

        if (!overflow.isEmpty()) {
            return overflow.values().iterator().next();
        }

        return null;
    }

    @Override
    public boolean isFull() {
        // firstEmpty is -1 only when no slot is empty, so partly filled stacks still count as
        // full.
        return this.inventory.firstEmpty() == -1;
    }

}
