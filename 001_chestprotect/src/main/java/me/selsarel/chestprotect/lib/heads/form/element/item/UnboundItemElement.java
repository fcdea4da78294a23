/*
 * Item element that belongs to no slots. Every instance returns the same shared empty provider and
 * reports itself as not dynamic. The of factory builds a minimal element: disabled, amount 1,
 * valid unless the material is rejected, no lore, enchantments, click action or sound, and with
 * useItemFlags set.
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

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UnboundItemElement extends BaseItemElement {

    /**
     * One shared UnboundItemStack instance serves every unbound element, since it holds no state.
     */
    public static final IntSet EMPTY_PROVIDER = new UnboundItemStack();

    /**
     * Create a new {@link UnboundItemElement} with the given attributes.
     *
     * @param key         key
     * @param material    material
     * @param displayName item name
     * @return the element
     */
    public static UnboundItemElement of(String key, Material material, String displayName) {
        // The sound array {null, 0f, 0f} makes playSound do nothing. The empty attributes map is
        // immutable, so setAttribute on an element built here throws
        // UnsupportedOperationException.
        return new UnboundItemElement(ElementType.NORMAL, key, material.toString(), displayName,
                Collections.emptyList(), false, false, 1, null, true, Collections.emptyMap(), null,
                false, new Object[]{null, 0f, 0f}, Collections.emptyList(), true);
    }

    public UnboundItemElement(@NotNull ElementType type, @NotNull String key, @NotNull String material,
                              @NotNull String displayName, @NotNull List<String> lore, boolean enabled, boolean hideAttributes,
                              int amount, @Nullable Integer customModelData, boolean valid, @Nullable Map<String, Object> attributes,
                              @Nullable Consumer clickAction, boolean cloneStack, Object[] soundData,
                              Collection<EnchantLevel> enchantments, boolean useItemFlags) {
        super(type, key, material, displayName, lore, enabled, hideAttributes, amount, customModelData,
                valid, attributes, clickAction, cloneStack, soundData, enchantments, useItemFlags
        );
    }

    @Override
    public @NotNull
    IntSet getItemProvider() {
        return EMPTY_PROVIDER;
    }

    @Override
    public final boolean isDynamic() {
        return false;
    }
}
