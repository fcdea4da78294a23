package me.selsarel.chestprotect.lib.heads.form;

import org.bukkit.enchantments.Enchantment;

/**
 * An enchantment with its level, as read from an item's "enchants" list.
 */
public class EnchantLevel {

    public final Enchantment enchantment;
    /**
     * Kept exactly as given; this class does no range check.
     */
    public final int level;

    public EnchantLevel(Enchantment enchantment, int level) {
        this.enchantment = enchantment;
        this.level = level;
    }
}
