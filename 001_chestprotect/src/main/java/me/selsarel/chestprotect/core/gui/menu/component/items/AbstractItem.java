package me.selsarel.chestprotect.core.gui.menu.component.items;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.PlaceholderParser;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.lib.heads.form.element.item.BaseItemElement;
import me.selsarel.chestprotect.lib.heads.form.element.item.ItemElement;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menu item whose built stack comes from an element plus optional lore replacements and a name
 * replacement.
 */
public abstract class AbstractItem extends Element {

    @Nullable
    protected final ItemStack baseStack;
    @Nullable
    private final String actualName;
    @Nullable
    protected final Predicate clickFilter;
    private final Callable nameValue;
    @NotNull
    protected ItemStack stack;

    /**
     * Item representation for menu.
     *
     * @param element     The base element representing the item.
     * @param stack       Stack to use instead of the element's own item, may be null.
     * @param clickFilter Tested when the item is clicked, see {@link AbstractItem#handleClick(InventoryClickEvent)}.
     * @param lines       replacements for item lore.
     * @param values      values for replacements for item lore.
     * @param actualName  item name replacement.
     * @param nameValue   value for item name replacement.
     */
    protected AbstractItem(@NotNull ItemElement element, @Nullable ItemStack stack, @Nullable Predicate<InventoryClickEvent> clickFilter, @Nullable String[] lines, Callable values, @Nullable String actualName, Callable nameValue) {
        super(element, lines, values);
        this.baseStack = stack;
        // Lore values are evaluated only when lines are given, and name values only when a name
        // supplier exists, so a missing supplier never gets called.
        this.stack = element.buildItem(stack, lines, lines == null ? null : parsePlaceholders(values, lines.length), actualName, nameValue == null ? null : callList(nameValue));
        this.actualName = actualName;
        this.nameValue = nameValue;
        this.clickFilter = clickFilter;
    }

    /**
     * This gets called when a menu item is clicked. Runs the click action of the element, if any.
     *
     * @param event The initial click event in the inventory.
     * @return true if {@link AbstractItem#clickFilter} is set and accepts the event, false otherwise.
     */
    public boolean handleClick(InventoryClickEvent event) {
        // Only base item elements carry a click action; any exception it throws is logged and does
        // not reach the click handler.
        if (item instanceof BaseItemElement) {
            Consumer callable = ((ItemElement) item).clickAction;

            if (callable != null) {
                try {
                    callable.accept((Player) event.getWhoClicked());
                } catch (Exception e) {
                    PluginCore.logError("Failed to execute base item callable.", e);
                }
            }
        }

        // The element's action runs whether or not a filter is set; the return value depends on
        // the filter alone.
        return clickFilter != null && clickFilter.test(event);
    }

    @NotNull
    private static List callList(Callable callable) {
        try {
            List list = (List) callable.call();
            return list == null ? Collections.singletonList(PluginCore.getInstance().getGuiManager().getMessage("value.none")) : list;
        } catch (Exception e) {
            PluginCore.logError("Failed to parse placeholder list", e);
            return Collections.emptyList();
        }
    }

    @NotNull
    public final ItemStack getStack() {
        return stack;
    }

    /**
     * Resolves placeholders in the name and each lore line for this player, changing the stored
     * stack in place.
     */
    public void updatePlaceholders(Player player) {
        final PlaceholderParser parser = PluginCore.getInstance().getPlaceholderParser();
        final ItemMeta meta = stack.getItemMeta();

        meta.setDisplayName(parser.parse(player, meta.getDisplayName()));
        List lore = meta.getLore();

        if (lore != null) {
            for (int i = 0; i < lore.size(); i++) {
                lore.set(i, parser.parse(player, (String) lore.get(i)));
            }
        }

        meta.setLore(lore);
        stack.setItemMeta(meta);
    }

    /**
     * Rebuilds from the given stack using the same replacements; baseStack stays unchanged, so
     * isEnabled later rebuilds from the original.
     */
    public void setStack(ItemStack stack) {
        this.stack = ((ItemElement) item).buildItem(stack, placeholders, placeholders == null ? null : parsePlaceholders(valueSupplier, placeholders.length), actualName, nameValue == null ? null : callList(nameValue));
    }

    @Override
    public boolean isEnabled() {
        // Items without lines or a name have nothing to refresh and report as disabled.
        if (placeholders == null && actualName == null) {
            return false;
        } else {
            // Side effect: every enabled check re-evaluates the suppliers and rebuilds the stack
            // from baseStack.
            stack = ((ItemElement) item).buildItem(baseStack, placeholders, placeholders == null ? null : parsePlaceholders(valueSupplier, placeholders.length), actualName, nameValue == null ? null : callList(nameValue));
            return true;
        }
    }

    /**
     * The element's sound plays before the item is placed.
     */
    public void show(PagedInventoryMenu menu) {
        ((ItemElement) item).playSound(menu.viewer.getPlayer());
        display(menu);
    }

    protected abstract void display(PagedInventoryMenu menu);
}
