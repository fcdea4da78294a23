package me.selsarel.chestprotect.api.framework.hopper;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * One hopper found by a provider.
 */
public interface HopperWrapper {

    /**
     * @return what did not fit, or null when all was added.
     */
    @Nullable ItemStack addItem(ItemStack itemStack, boolean collect);

    boolean isFull();
}
