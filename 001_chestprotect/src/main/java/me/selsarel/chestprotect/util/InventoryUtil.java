package me.selsarel.chestprotect.util;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InventoryUtil {

    private InventoryUtil() {
    }

    /**
     * Adds amount items like the given one, in stacks of at most the item's stack size; what does not
     * fit is dropped at the holder when the holder is an entity.
     */
    public static void addItemsOrDrop(@NotNull Inventory inventory, @NotNull ItemStack item, int amount) {
        // An amount of zero or less adds nothing.
        while (amount > 0) {
            ItemStack stack = item.clone();
            // For amount 100 and a stack size of 64, this adds 64 and then 36.
            stack.setAmount(Math.min(amount, item.getMaxStackSize()));
            amount -= stack.getAmount();

            for (ItemStack left : inventory.addItem(stack).values()) {
                // Leftovers are not dropped anywhere when the holder is a block or null.
                if (inventory.getHolder() instanceof Entity) {
                    Entity holder = (Entity) inventory.getHolder();
                    holder.getWorld().dropItem(holder.getLocation(), left);
                }
            }
        }
    }

    public static boolean isSimilarItem(@Nullable ItemStack item, @Nullable ItemStack other) {
        // False when the first item is null. A null second item goes to isSimilar, which returns
        // false for it.
        return item != null && item.isSimilar(other);
    }
}
