// Stand-in for the Minecraft server API (no registry serves a server): a vanilla enchantment by its key name.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public class EnchantmentWrapper extends Enchantment {
    public EnchantmentWrapper(String name) { super(NamespacedKey.minecraft(name)); }
}
