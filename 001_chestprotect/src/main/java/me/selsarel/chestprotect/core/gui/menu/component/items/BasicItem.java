/*
 * Abstract item that adds nothing to AbstractItem; its constructor passes every argument through
 * unchanged, so subclasses inherit the element-built stack, lore placeholders, name replacement
 * and click filter as they are.
 */
package me.selsarel.chestprotect.core.gui.menu.component.items;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.selsarel.chestprotect.lib.heads.form.element.item.ItemElement;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BasicItem extends AbstractItem {

    protected BasicItem(@NotNull ItemElement element, @Nullable ItemStack stack, @Nullable Predicate clickFilter, @Nullable String[] lines, Callable value, @Nullable String actualName, Callable nameValue) {
        super(element, stack, clickFilter, lines, value, actualName, nameValue);
    }
}
