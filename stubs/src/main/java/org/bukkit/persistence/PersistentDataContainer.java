// Stand-in for the Minecraft server API (no registry serves a server): a typed key/value store on entities, blocks and items.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type);
    <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type);
    <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value);
    void remove(NamespacedKey key);
    boolean has(NamespacedKey key);
}
