// Stand-in for the Minecraft server's persistent data store (no registry serves a server): keys to primitive values in memory.
package stub.world;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StubPersistentDataContainer implements PersistentDataContainer, PersistentDataAdapterContext {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public StubPersistentDataContainer() { }
    public StubPersistentDataContainer(StubPersistentDataContainer copy) { values.putAll(copy.values); }

    /** Replaces this container's contents with those of another one (BlockState.update, ItemMeta copies). */
    public void copyFrom(StubPersistentDataContainer other) { values.clear(); values.putAll(other.values); }

    /**
     * Unlike CraftBukkit, which throws IllegalArgumentException for a null value, this stub stores
     * null for the built-in primitive types, so has(key) then answers true.
     */
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        values.put(key, type.toPrimitive(value, this));
    }
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getPrimitiveType().isInstance(values.get(key));
    }
    public boolean has(NamespacedKey key) { return values.containsKey(key); }
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object v = values.get(key);
        if (v == null) return null;
        if (!type.getPrimitiveType().isInstance(v)) throw new IllegalArgumentException("The found tag instance (" + v.getClass().getSimpleName() + ") cannot store " + type.getPrimitiveType().getSimpleName());
        return type.fromPrimitive(type.getPrimitiveType().cast(v), this);
    }
    public void remove(NamespacedKey key) { values.remove(key); }

    @Override public boolean equals(Object o) { return o instanceof StubPersistentDataContainer c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
}
