// Stand-in for the Minecraft server API (no registry serves a server): something with a namespaced key (enum constants: minecraft:name).
package org.bukkit;

import java.util.Locale;

public interface Keyed {
    /**
     * Anything that is not an enum gets a null key here, while in Bukkit each type supplies its
     * own key.
     */
    default NamespacedKey getKey() {
        return this instanceof Enum<?> e ? NamespacedKey.minecraft(e.name().toLowerCase(Locale.ROOT)) : null;
    }
}
