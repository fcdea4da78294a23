// Stand-in for the Minecraft server API (no registry serves a server): a namespace:key pair.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";
    private final String namespace;
    private final String key;

    /**
     * Lowercases both parts and validates nothing, whereas Bukkit throws IllegalArgumentException
     * for characters outside its allowed set.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace.toLowerCase(Locale.ROOT);
        this.key = key.toLowerCase(Locale.ROOT);
    }

    public NamespacedKey(org.bukkit.plugin.Plugin plugin, String key) { this(plugin.getName(), key); }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey(MINECRAFT, key); }

    public static NamespacedKey fromString(String s) {
        int i = s.indexOf(':');
        return i < 0 ? minecraft(s) : new NamespacedKey(i == 0 ? MINECRAFT : s.substring(0, i), s.substring(i + 1));
    }

    public String getNamespace() { return namespace; }
    public String getKey() { return key; }

    @Override public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }
    @Override public int hashCode() { return Objects.hash(namespace, key); }
    @Override public String toString() { return namespace + ":" + key; }
}
