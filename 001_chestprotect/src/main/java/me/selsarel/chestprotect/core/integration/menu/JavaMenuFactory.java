/*
 * MenuFactory for inventory-only menus. isBedrock answers false for every player, and each
 * instance method forwards to a public static builder that casts the view to PagedInventoryMenu. A
 * view of any other type therefore fails with ClassCastException. BedrockMenuFactory also calls
 * these static builders for inventory views, so changing them affects both factories.
 */
package me.selsarel.chestprotect.core.integration.menu;

import java.util.UUID;
import java.util.concurrent.Callable;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.core.gui.menu.component.items.StackItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.ClickItem;
import me.selsarel.chestprotect.core.gui.menu.component.items.SlotItem;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaMenuFactory implements MenuFactory {

    @Override
    public boolean isBedrock(UUID uuid) {
        // Every player is treated as a Java player, whatever the UUID.
        return false;
    }

    @Override
    public boolean isBedrock(Player player) {
        return false;
    }

    @Override
    public @NotNull Element createMenuItemFor(MenuView view, String name, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, Callable visibleCallable) {
        return createMenuItem3(view, name, stack, lines, valueCallable, permission, callback, visibleCallable);
    }

    @Override
    public void showMenuFor(MenuView view, String name, String text, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback) {
        showMenu2(view, name, text, lines, valueCallable, permission, callback);
    }

    /**
     * Creates a ClickItem at the slot the menu reports as last clicked. It passes text, not name,
     * as the label, together with the lines, value callable, permission and callback.
     */
    public static void showMenu2(MenuView view, String name, String text, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback) {
        PagedInventoryMenu menu = (PagedInventoryMenu) view;
        ClickItem.create(menu, text, menu.getClickedSlot(), lines, valueCallable, permission, callback);
    }

    /**
     * Creates a StackItem with the full argument set plus a visibility lambda. The lambda is true
     * only when visibleCallable is non-null and returns true. A null callable gives false, and an
     * exception from it is logged and gives false, so a faulty callback hides the item instead of
     * breaking menu building.
     */
    public static Element createMenuItem3(MenuView view, String name, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, @Nullable Callable visibleCallable) {
        return StackItem.create((PagedInventoryMenu) view, name, stack, lines, valueCallable, permission, callback, event -> {
            try {
                return visibleCallable != null && ((boolean) visibleCallable.call());
            } catch (Exception ex) {
                PluginCore.logError("Failed to create menu item instance.", ex);
                return false;
            }
        });
    }

    /**
     * Uses the same visibility rule as createMenuItem3, but builds a SlotItem tied to the given
     * slot.
     */
    public static Element createMenuItem2(MenuView view, String name, int slot, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, @Nullable Callable visibleCallable) {
        return SlotItem.create((PagedInventoryMenu) view, name, slot, stack, lines, valueCallable, permission, callback, event -> {
            try {
                return visibleCallable != null && ((boolean) visibleCallable.call());
            } catch (Exception ex) {
                PluginCore.logError("Failed to create menu item instance.", ex);
                return false;
            }
        });
    }

    @Override
    public @NotNull Element createMenuItemFor(MenuView view, String name, int slot, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, Callable visibleCallable) {
        return createMenuItem2(view, name, slot, stack, lines, valueCallable, permission, callback, visibleCallable);
    }
}
