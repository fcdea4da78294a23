/*
 * Abstract item element that adds nothing to ItemElement: every argument goes straight to its
 * constructor. So material validation, the stone fallback and meta application are all done there,
 * and concrete subclasses must still provide getItemProvider and isDynamic.
 */
package me.selsarel.chestprotect.lib.heads.form.element.item;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.chestprotect.lib.heads.form.EnchantLevel;
import me.selsarel.chestprotect.lib.heads.form.element.ElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ItemTemplateElement extends ItemElement {

    public ItemTemplateElement(@NotNull ElementType type, String key, @NotNull String material, @NotNull String displayName,
                               @NotNull List<String> lore, boolean enabled, boolean hideFlags, int amount, @Nullable Integer customModelData,
                               boolean valid, @Nullable Map<String, Object> attributes, @Nullable Consumer clickAction,
                               boolean cloneStack, Object[] soundData, Collection<EnchantLevel> enchantments, boolean useItemFlags
    ) {
        super(type, key, material, displayName, lore, enabled, hideFlags, amount, customModelData, valid, attributes,
                clickAction,
                cloneStack, soundData, enchantments, useItemFlags
        );
    }
}
