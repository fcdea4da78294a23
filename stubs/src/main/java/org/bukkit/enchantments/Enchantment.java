// Stand-in for the Minecraft server API (no registry serves a server): enchantments by key (1.20.4 field names, a subset).
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class Enchantment implements Keyed {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();

    public static final Enchantment WATER_WORKER = new EnchantmentWrapper("aqua_affinity");
    public static final Enchantment DURABILITY = new EnchantmentWrapper("unbreaking");
    public static final Enchantment DIG_SPEED = new EnchantmentWrapper("efficiency");
    public static final Enchantment DAMAGE_ALL = new EnchantmentWrapper("sharpness");
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new EnchantmentWrapper("protection");
    public static final Enchantment SILK_TOUCH = new EnchantmentWrapper("silk_touch");
    public static final Enchantment MENDING = new EnchantmentWrapper("mending");

    private final NamespacedKey key;

    protected Enchantment(NamespacedKey key) {
        this.key = key;
        BY_KEY.putIfAbsent(key, this);
    }

    /**
     * Only the seven enchantments declared here are known, so any other vanilla key gives null,
     * unlike the server, where every vanilla enchantment is registered.
     */
    public static Enchantment getByKey(NamespacedKey key) { return BY_KEY.get(key); }
    public NamespacedKey getKey() { return key; }

    @Override public String toString() { return "Enchantment[" + key + "]"; }
}
