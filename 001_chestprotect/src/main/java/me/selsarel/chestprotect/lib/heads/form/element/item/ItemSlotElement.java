/*
 * Item element tied to menu slots through a publicly mutable IntSet item provider, with a dynamic
 * flag that is fixed at construction. withItemProvider builds a fresh element from the stored
 * constructor inputs, so it reruns material matching and rebuilds the template stack. It does not
 * copy the current itemStack field.
 */
package me.selsarel.chestprotect.lib.heads.form.element.item;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.chestprotect.lib.heads.form.EnchantLevel;
import me.selsarel.chestprotect.lib.heads.form.element.ElementType;
import me.selsarel.chestprotect.compat.intset.IntSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemSlotElement extends BaseItemElement {

    public @NotNull IntSet itemProvider;
    public final boolean dynamic;

    public ItemSlotElement(@NotNull ElementType type, String key, @NotNull String material, @NotNull String displayName,
                           @NotNull List<String> lore, boolean enabled, boolean hideFlags, int amount, @Nullable Integer customModelData,
                           @NotNull IntSet itemProvider, boolean valid, boolean dynamic, @Nullable Map<String, Object> attributes, @Nullable Consumer clickAction,
                           boolean cloneStack, Object[] soundData, Collection<EnchantLevel> enchantments, boolean useItemFlags
    ) {
        super(type, key, material, displayName, lore, enabled, hideFlags, amount, customModelData, valid, attributes, clickAction, cloneStack, soundData, enchantments, useItemFlags);
        this.dynamic = dynamic;
        this.itemProvider = itemProvider;
    }

    public @NotNull
    ItemSlotElement withItemProvider(@NotNull IntSet ciTemplate) {
        // A non-empty attributes map is shared with the copy. An empty one becomes the immutable
        // empty map, so setAttribute on such a copy throws UnsupportedOperationException.
        return new ItemSlotElement(type, key, material, displayName, lore, enabled, hideFlags, amount, customModelData, ciTemplate, valid, this.isDynamic(),
                attributes.isEmpty() ? Collections.emptyMap() : attributes,
                clickAction, cloneStack, soundData, enchantments, useItemFlags);
    }

    public void setItemProvider(@NotNull IntSet itemProvider) {
        this.itemProvider = itemProvider;
    }

    @Override
    public @NotNull
    IntSet getItemProvider() {
        return itemProvider;
    }

    @Override
    public final boolean isDynamic() {
        // The value comes only from the constructor argument, not from the ElementType.
        return dynamic;
    }
}
