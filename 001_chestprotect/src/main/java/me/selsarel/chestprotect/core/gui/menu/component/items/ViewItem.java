/*
 * Menu item tied to the slots of a BaseItemElement's item provider: display places it in each of
 * them, updateIf places it only where a slot test passes, and updateAll asks the menu to update
 * each of those slots without setting any button.
 */
package me.selsarel.chestprotect.core.gui.menu.component.items;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.lib.heads.form.element.item.BaseItemElement;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ViewItem extends AbstractItem {

    protected ViewItem(@Nullable Predicate<InventoryClickEvent> clickFilter, BaseItemElement element, @Nullable ItemStack stack, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue) {
        super(element, stack, clickFilter, lines, value, actualName, nameValue);
    }

    @Override
    protected void display(@NotNull PagedInventoryMenu menu) {
        ((BaseItemElement) item).getItemProvider().forEachSlot(integer -> {
            menu.setButton(integer, this);
            return true;
        });
    }

    /**
     * The test receives each slot number of this item's provider; slots that fail keep their
     * current button.
     */
    protected void updateIf(@NotNull PagedInventoryMenu menu, Predicate test) {
        ((BaseItemElement) item).getItemProvider().forEachSlot(integer -> {
            if (test.test(integer)) {
                menu.setButton(integer, this);
            }
            return true;
        });
    }

    protected final void updateAll(@NotNull PagedInventoryMenu menu) {
        ((BaseItemElement) item).getItemProvider().forEachSlot(integer -> {
            // Leaves buttons as they are and hands each slot to the menu's updateSlot.
            menu.updateSlot(integer);
            return true;
        });
    }
}
