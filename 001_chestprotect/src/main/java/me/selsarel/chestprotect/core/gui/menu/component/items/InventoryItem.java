/*
 * Builds an item from a GUI manager element and puts its stack into a plain Bukkit inventory
 * instead of a menu.
 */
package me.selsarel.chestprotect.core.gui.menu.component.items;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.lib.heads.form.element.item.ItemElement;
import me.selsarel.chestprotect.util.InventoryUtil;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InventoryItem extends AbstractItem {

    /**
     * Unlike the other item classes, this parameter list puts the click filter before the stack.
     */
    protected InventoryItem(@NotNull ItemElement element, @Nullable Predicate clickFilter, @Nullable ItemStack stack, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue) {
        super(element, stack, clickFilter, lines, value, actualName, nameValue);
    }

    @Nullable
    public static InventoryItem create(@NotNull Inventory inventory, int slot, @NotNull String key, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue) {
        ItemElement element = PluginCore.getInstance().getGuiManager().getItemElement(key);
        // An invalid element gives null and leaves the inventory untouched; the item is built with
        // no base stack and no click filter.
        if (element.isValid()) {
            InventoryItem item = new InventoryItem(element, null, null, lines, value, actualName, nameValue);
            InventoryUtil.addItemsOrDrop(inventory, item.stack, slot);
            return item;
        } else {
            return null;
        }
    }

    /**
     * Empty, so show only plays the element's sound.
     */
    @Override
    protected void display(@NotNull PagedInventoryMenu menu) {

    }
}
