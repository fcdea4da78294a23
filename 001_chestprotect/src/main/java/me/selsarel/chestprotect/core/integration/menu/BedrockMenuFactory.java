/*
 * MenuFactory for setups where Bedrock players can join. Each call dispatches on the runtime view
 * type: PagedInventoryMenu views go to JavaMenuFactory's static builders, and AbstractForm views
 * get form elements or forms. Bedrock detection asks the Floodgate API, but only once PluginCore
 * has a GUI manager. Item builders throw for any other view type, while showMenuFor silently does
 * nothing for one.
 */
package me.selsarel.chestprotect.core.integration.menu;

import java.util.UUID;
import java.util.concurrent.Callable;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.common.prompt.click.ClickResponseForm;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.internal.gui.form.element.base.SimpleFormElement;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.form.AbstractForm;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.geysermc.floodgate.api.FloodgateApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BedrockMenuFactory implements MenuFactory {

    @Override
    public boolean isBedrock(UUID uuid) {
        // Short-circuits before touching FloodgateApi when the GUI manager is null, so the result
        // is false in that state.
        return PluginCore.getInstance().getGuiManager() != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid);
    }

    @Override
    public boolean isBedrock(Player player) {
        // Needs both a Floodgate player and a menu factory registered on PluginCore; if either is
        // missing, the result is false.
        return isBedrock(player.getUniqueId()) && PluginCore.getInstance().getMenuFactory() != null;
    }

    /**
     * Only reached after an instanceof AbstractForm check, so the cast is sound. The element's
     * visibility lambda yields true only when visibleCallable is non-null and returns true. A null
     * callable gives false, and a throwing callable is logged and also gives false.
     */
    private static SimpleFormElement createBedrockItem(MenuView view, String name, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, @Nullable Callable visibleCallable) {
        return SimpleFormElement.create((AbstractForm) view, name, lines, valueCallable, response -> {
            try {
                return visibleCallable != null && ((boolean) visibleCallable.call());
            } catch (Exception ex) {
                PluginCore.logError("Failed to create menu item instance.", ex);
                return false;
            }
        });
    }

    @Override
    public @NotNull Element createMenuItemFor(MenuView view, String name, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, @Nullable Callable visibleCallable) {
        if (view instanceof PagedInventoryMenu) {
            return JavaMenuFactory.createMenuItem3(view, name, stack, lines, valueCallable, permission, callback, visibleCallable);
        } else if (view instanceof AbstractForm) {
            return createBedrockItem(view, name, stack, lines, valueCallable, permission, callback, visibleCallable);
        } else {
            // Unlike showMenuFor, this treats an unrecognised view type as an error.
            throw new IllegalArgumentException("Unknown menu type");
        }
    }

    @Override
    public void showMenuFor(MenuView view, String name, String text, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback) {
        // Inventory views get a click item through JavaMenuFactory. Form views open a
        // ClickResponseForm asynchronously for the view's viewer, with null as its last argument.
        // Any other view type falls through with no effect.
        if (view instanceof PagedInventoryMenu) {
            JavaMenuFactory.showMenu2(view, name, text, lines, valueCallable, permission, callback);
        } else if (view instanceof AbstractForm) {
            (new ClickResponseForm(view.viewer, name, text, lines, valueCallable, null)).openAsync();
        }
    }

    @Override
    public @NotNull Element createMenuItemFor(MenuView view, String name, int slot, @Nullable ItemStack stack, String[] lines, Callable valueCallable, @Nullable String permission, Callable callback, Callable visibleCallable) {
        if (view instanceof PagedInventoryMenu) {
            return JavaMenuFactory.createMenuItem2(view, name, slot, stack, lines, valueCallable, permission, callback, visibleCallable);
        } else if (view instanceof AbstractForm) {
            // Form elements are built the same way here as in the slotless overload; the slot only
            // matters for inventory views.
            return createBedrockItem(view, name, stack, lines, valueCallable, permission, callback, visibleCallable);
        } else {
            throw new IllegalArgumentException("Unknown menu type");
        }
    }
}
