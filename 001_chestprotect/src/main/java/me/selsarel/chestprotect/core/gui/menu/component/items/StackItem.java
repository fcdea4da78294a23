/*
 * Places a view item in every slot its element's item provider lists, using ViewItem's display
 * unchanged. The key-based overloads look the element up in the menu's registry and fill missing
 * arguments with null. Every path ends in the element overload, which builds the item, shows it
 * and returns it, or returns null for an invalid element.
 */
package me.selsarel.chestprotect.core.gui.menu.component.items;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.lib.heads.form.element.item.BaseItemElement;
import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StackItem extends ViewItem {

    protected StackItem(@Nullable Predicate<InventoryClickEvent> clickFilter, BaseItemElement element, @Nullable ItemStack stack, String[] lines, Callable value, @Nullable String actualName, Callable nameValue) {
        super(clickFilter, element, stack, lines, value, actualName, nameValue);
    }

    @Nullable
    public static StackItem create(@NotNull PagedInventoryMenu menu, @NotNull BaseItemElement element, @Nullable ItemStack stack, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue, @Nullable Predicate<InventoryClickEvent> clickFilter) {
        // show plays the element's sound before display fills the slots.
        if (element.isValid()) {
            StackItem item = new StackItem(clickFilter, element, stack, lines, value, actualName, nameValue);
            item.show(menu);
            return item;
        } else {
            return null;
        }
    }

    @Nullable
    public static StackItem create(@NotNull PagedInventoryMenu menu, @NotNull String key, @Nullable Predicate<InventoryClickEvent> clickFilter) {
        // No base stack, lore or name replacements; only the click filter is passed on.
        return create(menu, key, null, null, null, null, null, clickFilter);
    }

    @Nullable
    public static StackItem create(@NotNull PagedInventoryMenu menu, @NotNull String key) {
        // Same as above with no click filter, so handleClick reports false for every click.
        return create(menu, key, null, null, null, null, null, null);
    }

    @Nullable
    public static StackItem create(@NotNull PagedInventoryMenu menu, @NotNull String key, @Nullable ItemStack stack, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue, @Nullable Predicate<InventoryClickEvent> clickFilter) {
        ItemGroup registry = menu.getRegistry();
        // A registry entry that is not a BaseItemElement makes this cast throw ClassCastException.
        BaseItemElement element = (BaseItemElement) registry.getItem(key);
        return create(menu, element, stack, lines, value, actualName, nameValue, clickFilter);
    }
}
