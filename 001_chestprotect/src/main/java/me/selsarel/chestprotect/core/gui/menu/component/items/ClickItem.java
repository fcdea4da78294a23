/*
 * Shows a temporary item over the slots of an existing view item and puts that view item back
 * after a delay. The create overloads look up an element by key in the menu's registry, find the
 * view item already at the target slot, build the ClickItem from it and show it. display then
 * places it and schedules refresh on the task manager. Both refresh and cancelUpdate only restore
 * slots the ClickItem still holds, so a later replacement is left alone.
 */
package me.selsarel.chestprotect.core.gui.menu.component.items;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.lib.heads.form.element.item.BaseItemElement;
import me.selsarel.chestprotect.lib.heads.form.element.item.UnboundItemElement;
import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Item shown temporarily in the slots of a parent item; the parent item is put back after a delay.
 */
public class ClickItem extends TimedItem {

    /**
     * View item this one covers; it is put back into the covered slots when the delay ends.
     */
    protected final ViewItem parentItem;

    /**
     * The parent's current stack becomes the base stack, so the temporary item is built on top of
     * what was showing; the timed base class computes the delay from this element's slot count.
     */
    public ClickItem(BaseItemElement element, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue, int slot, @NotNull ViewItem parent) {
        super(element, parent.getStack(), lines, value, actualName, nameValue, slot);
        this.parentItem = parent;
    }

    @Nullable
    public static ClickItem create(@NotNull PagedInventoryMenu menu, @NotNull String key, InventoryClickEvent click) {
        return create(menu, key, click.getSlot(), null, null, null, null);
    }

    @Nullable
    public static ClickItem create(@NotNull PagedInventoryMenu menu, @NotNull String key, InventoryClickEvent click, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue) {
        return create(menu, key, click.getSlot(), lines, value, actualName, nameValue);
    }

    @Nullable
    public static ClickItem create(@NotNull PagedInventoryMenu menu, @NotNull String key, int slot, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue) {
        ItemGroup registry = menu.getRegistry();
        UnboundItemElement element = (UnboundItemElement) registry.getItem(key);
        // An invalid element yields null and nothing is shown.
        if (element.isValid()) {
            // Throws NullPointerException with this message when the slot is empty; a button that
            // is not a ViewItem fails the cast instead.
            @NotNull ViewItem parent = Objects.requireNonNull((ViewItem) menu.getButton(slot), "parent item does not exist in view");
            ClickItem clickItem = new ClickItem(element, lines, value, actualName, nameValue, slot, parent);
            clickItem.show(menu);
            return clickItem;
        }

        return null;
    }

    @Override
    public void cancelUpdate(@Nullable PagedInventoryMenu menu) {
        // Restores the parent at once only when a task was scheduled; with a null menu the task is
        // just cancelled.
        if (pendingTask != null) {
            pendingTask.cancel();

            if (menu != null) {
                refresh(menu);
            }
        }
    }

    @Override
    protected void display(@NotNull PagedInventoryMenu menu) {
        // A single-slot parent is covered only at the clicked slot; otherwise every slot of the
        // parent's provider is covered.
        if (((BaseItemElement) parentItem.item).type.isSingleSlot()) {
            menu.setButton(slot, this);
        } else {
            ((BaseItemElement) parentItem.item).getItemProvider().forEachSlot(integer -> {
                menu.setButton(integer, this);
                return true;
            });
        }

        pendingTask = PluginCore.getTaskManager().schedule(() -> {
            refresh(menu);
        }, delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Restores each covered slot, and only while this item still occupies it.
     */
    private void refresh(PagedInventoryMenu menu) {
        if (((BaseItemElement) parentItem.item).type.isSingleSlot()) {
            if (equals(menu.getButton(slot))) {
                menu.setButton(slot, parentItem);
            }
        } else {
            ((BaseItemElement) parentItem.item).getItemProvider().forEachSlot(integer -> {
                if (equals(menu.getButton(integer))) {
                    menu.setButton(integer, parentItem);
                }
                return true;
            });
        }
    }
}
