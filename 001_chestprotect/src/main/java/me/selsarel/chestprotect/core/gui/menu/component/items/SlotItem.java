/*
 * Places a view item in exactly one menu slot, unlike ViewItem, which fills every slot of the
 * element's item provider. The create overloads build and show the item, or return null when the
 * element is invalid.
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

public class SlotItem extends ViewItem {

    /**
     * Menu slot used by display; set once at construction.
     */
    protected final int slot;

    /**
     * The click filter comes first, matching ViewItem's parameter order.
     */
    protected SlotItem(@Nullable Predicate<InventoryClickEvent> clickFilter, BaseItemElement element, @Nullable ItemStack stack, String[] lines, Callable value, @Nullable String actualName, Callable nameValue, int slot) {
        super(clickFilter, element, stack, lines, value, actualName, nameValue);
        this.slot = slot;
    }

    @Nullable
    public static SlotItem create(@NotNull PagedInventoryMenu menu, @NotNull BaseItemElement element, int slot, @Nullable ItemStack stack, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue, @Nullable Predicate<InventoryClickEvent> clickFilter) {
        // Nothing is placed in the menu when the element is invalid.
        if (element.isValid()) {
            SlotItem item = new SlotItem(clickFilter, element, stack, lines, value, actualName, nameValue, slot);
            item.show(menu);
            return item;
        } else {
            return null;
        }
    }

    @Nullable
    public static SlotItem create(@NotNull PagedInventoryMenu menu, @NotNull String key, int slot, @Nullable ItemStack stack, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue, @Nullable Predicate<InventoryClickEvent> clickFilter) {
        ItemGroup registry = menu.getRegistry();
        // A registry entry that is not a BaseItemElement makes this cast throw ClassCastException.
        BaseItemElement element = (BaseItemElement) registry.getItem(key);
        return create(menu, element, slot, stack, lines, value, actualName, nameValue, clickFilter);
    }

    @Override
    protected void display(@NotNull PagedInventoryMenu menu) {
        // Replaces whatever button is at this slot; other slots of the element's provider are left
        // as they are.
        menu.setButton(slot, this);
    }
}
