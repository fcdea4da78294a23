/*
 * Item group that also carries a description and a map of string values, looked up by lowercased
 * key just like its items.
 */
package me.selsarel.chestprotect.internal.gui.items.base.value;

import java.util.Map;
import java.util.Objects;

import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.util.NameUtils;
import me.selsarel.chestprotect.compat.intset.IntSet;

import org.jetbrains.annotations.NotNull;

public class ValueItemGroup extends ItemGroup {
    public final String description;
    private final Map<String, String> values;

    public ValueItemGroup(String key, Map<String, MenuElement> items, int permissions, String title, boolean visible, String description, Map<String, String> values, IntSet owner) {
        super(key, items, permissions, title, visible, owner);
        this.description = description;
        this.values = values;
    }

    /**
     * Returns the map held by the group, which is the one passed to the constructor, so changes to
     * it show up in later lookups.
     */
    public Map<String, String> getValues() {
        return this.values;
    }

    public boolean hasValue(@NotNull String key) {
        return values.containsKey(NameUtils.toLower(key));
    }

    /**
     * Throws NullPointerException naming the key when it is absent; call hasValue first to avoid
     * that.
     */
    public @NotNull String getValue(@NotNull String key) {
        return Objects.requireNonNull(values.get(NameUtils.toLower(key)), "Value doesn't exist: " + key);
    }
}
