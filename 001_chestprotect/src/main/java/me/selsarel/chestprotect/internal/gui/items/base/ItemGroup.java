/*
 * Named group of menu items keyed by item key, with a title, a visibility flag, an int kept as
 * index, and an IntSet owner. Every lookup and insert lowercases the key, so keys match regardless
 * of case as long as the map passed in already uses lowercase keys.
 */
package me.selsarel.chestprotect.internal.gui.items.base;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.util.NameUtils;
import me.selsarel.chestprotect.compat.intset.IntSet;

import org.jetbrains.annotations.NotNull;

public abstract class ItemGroup {
    /**
     * Holds the constructor's flags argument; subclasses pass their permissions int here.
     */
    public final int index;
    public final String title;
    public final String key;
    public final boolean visible;
    protected final Map<String, MenuElement> items;
    private final IntSet owner;

    public ItemGroup(String key, Map<String, MenuElement> items, int flags, String title, boolean visible, IntSet owner) {
        this.items = items;
        this.visible = visible;
        this.index = flags;
        this.title = title;
        this.key = key;
        this.owner = owner;
    }

    /**
     * Throws NullPointerException naming the key when no item matches.
     */
    @NotNull
    public MenuElement getItem(@NotNull String key) {
        return Objects.requireNonNull(items.get(NameUtils.toLower(key)), "item does not exist: " + key);
    }

    public IntSet getOwner() {
        return this.owner;
    }

    @NotNull
    public Collection<MenuElement> getAllItems() {
        return this.items.values();
    }

    /**
     * Keys are disabled in order; a missing key throws partway through, leaving the earlier items
     * already set invalid.
     */
    public final void disableItems(String... items) {
        for (String key : items) {
            getItem(key).setValid(false);
        }
    }

    public boolean hasItem(@NotNull String key) {
        return items.containsKey(NameUtils.toLower(key));
    }

    public final void addItem(@NotNull MenuElement item) {
        // Stores under the lowercased item.key, matching how getItem and hasItem look keys up.
        items.put(NameUtils.toLower(item.key), item);
    }
}
