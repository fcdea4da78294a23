/*
 * Lets items be pushed into a Bukkit hopper inventory and its free space be checked.
 */
package me.selsarel.chestprotect.core.integration.hopper.provider.vanilla;

import java.util.Map;

import me.selsarel.chestprotect.api.framework.hopper.HopperWrapper;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

class VanillaHopperWrapper implements HopperWrapper {

    final VanillaHopperProvider provider;
    final Inventory inventory;

    VanillaHopperWrapper(VanillaHopperProvider provider, Inventory inventory) {
        this.provider = provider;
        this.inventory = inventory;
    }

    @Override
    public @Nullable ItemStack addItem(ItemStack itemStack, boolean collect) {
        // Bukkit returns the items that did not fit, keyed by argument index. With one stack there
        // is at most one entry, so the result is that leftover, or null when everything fit.
        Map<Integer, ItemStack> notStored = inventory.addItem(itemStack);
        return notStored.isEmpty() ? null : notStored.values().iterator().next();
    }

    @Override
    public boolean isFull() {
        // Full means no empty slot. A hopper whose slots all hold partial stacks counts as full,
        // though matching items could still fit.
        return inventory.firstEmpty() == -1;
    }
}
