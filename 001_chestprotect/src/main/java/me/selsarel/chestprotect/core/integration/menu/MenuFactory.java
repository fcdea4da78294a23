/*
 * Contract for building menu items and click menus for a MenuView, with static helpers that pick
 * the active implementation. Each static method fetches a factory from PluginCore's
 * getPermissionHandler. It then forwards every argument unchanged to the matching instance method.
 * Callers therefore need not know whether the Java or Bedrock factory is in use.
 */
package me.selsarel.chestprotect.core.integration.menu;

import java.util.UUID;
import java.util.concurrent.Callable;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.gui.page.MenuView;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MenuFactory {

    /**
     * Implementations decide per player whether form-based menus apply; JavaMenuFactory always
     * answers false.
     */
    boolean isBedrock(UUID uuid);

    boolean isBedrock(Player player);

    static @NotNull Element createMenuItem(MenuView view, String name, int slot, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, Callable visibleCallable) {
        return PluginCore.getInstance().getPermissionHandler().createMenuItemFor(view, name, slot, stack, lines, valueCallable, permission, callback, visibleCallable);
    }

    static @NotNull Element createMenuItem(MenuView view, String name, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, Callable visibleCallable) {
        return PluginCore.getInstance().getPermissionHandler().createMenuItemFor(view, name, stack, lines, valueCallable, permission, callback, visibleCallable);
    }

    static void showMenu(MenuView view, String name, String text, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback) {
        PluginCore.getInstance().getPermissionHandler().showMenuFor(view, name, text, lines, valueCallable, permission, callback);
    }

    /**
     * Builds an item without a fixed slot. An implementation may throw for view types it does not
     * support, as BedrockMenuFactory does.
     */
    @NotNull Element createMenuItemFor(MenuView view, String name, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, Callable visibleCallable);

    void showMenuFor(MenuView view, String name, String text, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback);

    @NotNull Element createMenuItemFor(MenuView view, String name, int slot, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, Callable visibleCallable);
}
