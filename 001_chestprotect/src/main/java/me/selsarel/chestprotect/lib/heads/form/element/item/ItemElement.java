/*
 * Menu element backed by a Bukkit ItemStack template built once in the constructor from a material
 * string, with glow, enchantments, custom model data and optionally every ItemFlag applied.
 * buildItem produces the stack that is actually shown. It either copies a caller-supplied stack
 * (for cloneStack elements) or the stored template, then fills in the display name and lore, with
 * placeholder substitution and optional multi-line lore expansion. The template's lore list is
 * never modified; a copy is made whenever lines must change. The static expandLines helper works
 * the same way as MenuElement's.
 */
package me.selsarel.chestprotect.lib.heads.form.element.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.heads.ItemUtil;
import me.selsarel.chestprotect.lib.heads.form.EnchantLevel;
import me.selsarel.chestprotect.lib.heads.form.element.ElementType;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ItemElement extends MenuElement {

    public final List<String> lore;
    public final boolean hideFlags;
    public final int amount;
    @Nullable public final Integer customModelData;
    @NotNull protected final String material;
    @NotNull public ItemStack itemStack;
    protected boolean useItemFlags;
    protected final Collection<EnchantLevel> enchantments;

    public ItemElement(@NotNull ElementType type, String key, @NotNull String material, @NotNull String displayName, @NotNull List<String> lore, boolean enabled,
                       boolean hideFlags, int amount, @Nullable Integer customModelData, boolean valid, @Nullable Map<String, Object> attributes, @Nullable Consumer clickAction, boolean cloneStack, Object[] soundData, Collection<EnchantLevel> enchantments, boolean useItemFlags) {
        super(type, key, displayName, enabled, valid, attributes, clickAction, cloneStack, soundData);
        this.useItemFlags = useItemFlags;
        this.hideFlags = hideFlags;
        this.amount = amount;
        this.lore = lore;
        this.customModelData = customModelData;
        this.material = material;
        this.enchantments = enchantments;

        // Strings of 30 or more characters skip Bukkit material matching and go to
        // ItemUtil.createItem below instead. An unknown or air material marks the element invalid
        // and leaves a plain stone stack with no meta applied, because of the early return.
        if (!cloneStack && material.length() < 30) { // way too long for material
            final Material found = Material.matchMaterial(material);
            if (found == null || found.isAir()) {
                this.valid = false;
                this.itemStack = new ItemStack(Material.STONE);
                return;
            }
        }

        // The result depends on two checks. With cloneStack, stone is only a placeholder, because
        // buildItem copies the caller's stack instead. A short string becomes a matched Material,
        // which is non-null here because of the check above. A long string goes to
        // ItemUtil.createItem.
        itemStack = cloneStack ? new ItemStack(Material.STONE)
                : (material.length() < 30
                ? new ItemStack(Objects.requireNonNull(Material.matchMaterial(material), "material cant be null")) : ItemUtil.createItem(material));
        // applyMeta only returns the modified meta, so it must be set back on the stack.
        // useItemFlags is passed as the removeItemFlags argument, so every ItemFlag is added to
        // the template when it is true.
        itemStack.setItemMeta(this.applyMeta(itemStack, useItemFlags)); // apply enchantments immediately
    }

    /**
     * This will replace the line for a given replacement String and will replace
     * the line with the given list of lores.
     */
    public static void expandLines(List<String> lore, String replacement, @Nullable List<String> toReplaceWith) {
        if (toReplaceWith == null || toReplaceWith.isEmpty()) {
            if (!lore.isEmpty()) {
                lore.replaceAll(str -> StringUtils.replace(str, replacement, PluginCore.getInstance().getGuiManager().getMessage("value.none")));
            }

            // skip this function, we only want to replace stuff
            // in the lore
            return;
        }

        // Works the same way as MenuElement.expandLines. For example, lore ["x", "Members: {m}",
        // "y"] with {m} and ["p","q","r"] becomes ["x", "Members: p", "q", "r", "y"], where q and
        // r are each indented by nine spaces.
        for (int i = 0; i < lore.size(); i++) {
            final String str = lore.get(i);
            final int index = str.indexOf(replacement);
            if (index == -1) {
                continue;
            }

            final List<String> newLore = new ArrayList<>();
            final String before = str.substring(0, index);

            lore.remove(i);
            String first = toReplaceWith.get(0);
            newLore.add(before + first);

            final String space = StringUtils.repeat(" ", ChatColor.stripColor(str).indexOf(replacement));
            for (int replIndex = 1; replIndex < toReplaceWith.size(); replIndex++) {
                newLore.add(space + toReplaceWith.get(replIndex));
            }

            lore.addAll(i, newLore);
            break;
        }
    }

    public ItemStack buildItem(@Nullable ItemStack toClone, @Nullable String[] placeholders,
                               String[] replacements, @Nullable String loreReplace, @Nullable List<String> loreReplaceWith) {
        // Same as the six-argument overload with removeItemFlags set to false.
        return buildItem(toClone, placeholders, replacements, loreReplace, loreReplaceWith, false);
    }

    /**
     * Build an item with the given parameters.
     *
     * @param clone           optional item stack to clone from, will override the internal parameters
     * @param placeholders    optional placeholders for <code>replacements</code>
     * @param replacements    replacements for the placeholders
     * @param loreReplace     which line to replace in the lore, if present
     * @param loreReplaceWith lines to replace with in the lore, if present. ({@link #expandLines(List, String, List)}
     * @return build item
     */
    public ItemStack buildItem(@Nullable ItemStack clone, @Nullable String[] placeholders, String[] replacements,
                               @Nullable String loreReplace, @Nullable List<String> loreReplaceWith, boolean removeItemFlags) {
        final ItemStack stack;
        final ItemMeta meta;

        // The caller's stack is used only when this element is configured with cloneStack. Its
        // amount is kept, and glow, enchantments and model data are applied to the copy.
        if (clone != null && cloneStack) {
            stack = clone.clone();
            meta = this.applyMeta(stack, removeItemFlags);
        } else {
            stack = itemStack.clone();
            // On the template path, a true removeItemFlags strips the flags that the constructor
            // added when useItemFlags was set. NoSuchMethodError is caught so that servers without
            // removeItemFlags still build the item.
            if (removeItemFlags && useItemFlags) {
                try {
                    stack.removeItemFlags(ItemFlag.values());
                } catch (NoSuchMethodError ignored) { // older version
                }
            }

            // The configured amount replaces whatever amount the template stack carries.
            stack.setAmount(amount);
            meta = stack.getItemMeta();
        }

        if (meta != null) {
            List<String> lore;
            // StringUtils.replaceEach needs placeholders and replacements to have the same length,
            // or it throws IllegalArgumentException. Substituted lore goes into a new list, so the
            // template lore stays untouched.
            if (placeholders != null) {
                // An empty display name is never set, so the stack keeps its existing name.
                if (!displayName.isEmpty()) {
                    meta.setDisplayName(StringUtils.replaceEach(displayName, placeholders, replacements));
                }

                lore = new ArrayList<>();
                for (String line : this.lore) {
                    lore.add(StringUtils.replaceEach(line, placeholders, replacements));
                }
            } else {
                if (!displayName.isEmpty()) {
                    meta.setDisplayName(displayName);
                }

                lore = this.lore;
            }

            if (loreReplace != null) {
                // Without placeholders, lore still points at this.lore, and expandLines edits its
                // list in place, so a copy is taken first to protect the template.
                if (placeholders == null) {
                    // need to clone
                    lore = new ArrayList<>(this.lore);
                }

                expandLines(lore, loreReplace, loreReplaceWith);
            }

            // An empty lore is not written, so a cloned stack keeps any lore it already had.
            if (!lore.isEmpty()) {
                meta.setLore(lore);
            }
        }

        stack.setItemMeta(meta);
        return stack;
    }

    private @Nullable
    ItemMeta applyMeta(ItemStack stack, boolean removeItemFlags) {
        final ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            if (hideFlags) {
                ItemUtil.addGlow(meta);
            }

            // The final true lets enchantment levels go past the vanilla maximum.
            enchantments.forEach(enchant -> meta.addEnchant(enchant.enchantment, enchant.level, true));
            if (customModelData != null) {
                meta.setCustomModelData(customModelData);
            }

            // Adds every ItemFlag, which hides all of the item's tooltip sections.
            if (removeItemFlags) {
                meta.addItemFlags(ItemFlag.values());
            }
        }

        // The meta is not set on the stack here; each caller must call setItemMeta with it.
        return meta;
    }

    @Override
    public final String getDisplayName() {
        // Falls back to the stack's material name, so DIAMOND_SWORD shows as "Diamond Sword". An
        // element with an invalid material shows "Stone".
        return this.displayName.isEmpty() ? WordUtils.capitalizeFully(this.itemStack.getType().toString().replace("_", " ")) : this.displayName;
    }

}
